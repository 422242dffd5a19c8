/*
 * Sets anti-aliasing and fill style on a Paint, returning it for chaining.
 */
package com.melritec.common.kotlin.extends_

import android.graphics.Paint

/** The app's base drawing style, set on this paint, which is returned. */
fun Paint.applyStyle(): Paint = apply {
    isAntiAlias = true
    style = Paint.Style.FILL
}
