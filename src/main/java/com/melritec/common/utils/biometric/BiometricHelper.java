package com.melritec.common.utils.biometric;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.biometric.BiometricManager;

public final class BiometricHelper {
    private BiometricHelper() {
    }

    /** A fingerprint or face is enrolled and can be used to sign in. */
    public static boolean isAvailable(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** The device unlocks by face (else the fingerprint art and text are shown). */
    public static boolean isFaceSupported(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE);
    }
}
