/*
 * An empty public class with no fields or methods.
 */
package com.melritec.core.network;

public class TrackLogData {
}
