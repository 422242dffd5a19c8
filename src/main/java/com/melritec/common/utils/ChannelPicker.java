/*
 * An interface with no methods, so it only marks implementing types.
 */
package com.melritec.common.utils;

public interface ChannelPicker {
}
