/*
 * Shows no keyboard itself. It disables and hides the given container, and can also close the
 * system soft keyboard.
 */
package com.melritec.common.uiLib.keyboard

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The trading keyboard of an activity. [hideSystemKeyboard]: hide() also closes the system soft
 * keyboard of the focused view.
 */
class KeyboardUtil(private val activity: Activity, private val container: KeyboardContainerNew, private val hideSystemKeyboard: Boolean) {
    fun setEnabled(enabled: Boolean) {
        container.isEnabled = enabled
        // Disabling also hides, so a disabled keyboard never stays on screen.
        if (!enabled) hide()
    }

    fun hide() {
        container.visibility = View.GONE
        // Runs only when some view has focus, because that view's window token tells the input
        // manager which window's soft keyboard to close.
        if (hideSystemKeyboard) activity.currentFocus?.let {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
