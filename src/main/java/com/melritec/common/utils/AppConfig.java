/*
 * Holds static feature checks in holders that cannot be instantiated; the only check compares the
 * running API level.
 */
package com.melritec.common.utils;

import android.os.Build;

public final class AppConfig {
    private AppConfig() {
    }

    public static final class Features {
        private Features() {
        }

        /** Biometric login needs the platform's biometric API (Android 6.0+); the sensor is checked elsewhere. */
        public static boolean isBiometricSupported() {
            // Version code M is API level 23, so any device at 23 or above returns true.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
    }
}
