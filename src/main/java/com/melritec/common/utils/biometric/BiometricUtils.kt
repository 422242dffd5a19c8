/*
 * Checks for face hardware; a null context gives false instead of throwing.
 */
package com.melritec.common.utils.biometric

import android.content.Context
import android.content.pm.PackageManager

object BiometricUtils {
    /** The device unlocks by face (else the fingerprint art and text are shown). */
    fun isFaceSupported(context: Context?) = context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_FACE) == true
}
