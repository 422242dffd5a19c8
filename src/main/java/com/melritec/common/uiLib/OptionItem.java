/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.melritec.common.uiLib;

public class OptionItem {
}
