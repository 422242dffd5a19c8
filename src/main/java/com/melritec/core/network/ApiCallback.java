/*
 * An empty public interface with no methods.
 */
package com.melritec.core.network;

public interface ApiCallback {
}
