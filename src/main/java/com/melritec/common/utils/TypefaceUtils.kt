/*
 * Returns Typeface.DEFAULT for any context passed, null included.
 */
package com.melritec.common.utils

import android.content.Context
import android.graphics.Typeface

object TypefaceUtils {
    @JvmStatic
    fun getDefaultTypeface(context: Context?): Typeface? = Typeface.DEFAULT
}
