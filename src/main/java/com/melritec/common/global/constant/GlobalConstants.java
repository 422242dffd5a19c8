/*
 * App-wide constants in a class that cannot be instantiated.
 */
package com.melritec.common.global.constant;

public final class GlobalConstants {
    /** Preference key of the selected host environment's flag. */
    public static final String HOST_ENV_KEY = "host_env";

    private GlobalConstants() {
    }
}
