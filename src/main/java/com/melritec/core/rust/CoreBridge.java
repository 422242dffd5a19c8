/*
 * Holds only an empty nested public interface named ResultCallback.
 */
package com.melritec.core.rust;

public class CoreBridge {
    public interface ResultCallback {
    }
}
