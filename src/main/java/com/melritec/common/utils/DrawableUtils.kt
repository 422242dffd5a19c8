/*
 * Shared singleton that builds skin-coloured rounded shapes. The colour is looked up when the
 * drawable is made, so the drawable doesn't follow a later skin change.
 */
package com.melritec.common.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import appcontext.AppContextHolder
import skin.support.content.res.SkinCompatResources

class DrawableUtils private constructor() {
    companion object {
        val instance = DrawableUtils()
    }

    /** A filled shape of the skin's colour with the given corner radii (x/y pairs). */
    fun roundRect(@ColorRes colorRes: Int, radii: FloatArray): Drawable = GradientDrawable().apply {
        setColor(SkinCompatResources.getColor(AppContextHolder.getContext(), colorRes))
        // GradientDrawable expects eight values as x/y pairs, in the order top-left, top-right,
        // bottom-right, bottom-left. floatArrayOf(8f,8f,8f,8f,0f,0f,0f,0f) rounds only the top
        // corners.
        cornerRadii = radii
    }
}
