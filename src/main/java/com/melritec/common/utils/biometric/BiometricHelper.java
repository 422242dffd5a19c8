/*
 * Asks BiometricManager whether weak-class biometrics can authenticate right now.
 */
package com.melritec.common.utils.biometric;

import android.content.Context;

import androidx.biometric.BiometricManager;

public final class BiometricHelper {
    private BiometricHelper() {
    }

    /** A fingerprint or face is enrolled and can be used to sign in. */
    public static boolean isAvailable(Context context) {
        // Any other status, such as no hardware or nothing enrolled, gives false.
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
