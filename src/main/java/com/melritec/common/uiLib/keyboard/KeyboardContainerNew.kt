/*
 * An empty frame that starts GONE; this class never shows it or adds views to it.
 */
package com.melritec.common.uiLib.keyboard

import android.content.Context
import android.widget.FrameLayout

/** Holds the trading keyboard's keys; hidden until an input asks for it. */
class KeyboardContainerNew(context: Context) : FrameLayout(context) {
    init {
        visibility = GONE
    }
}
