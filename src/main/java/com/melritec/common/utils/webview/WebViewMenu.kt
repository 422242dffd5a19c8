/*
 * Keeps the shown view and its WebView callback in two fields. showCustomView fills them and
 * hideCustomView clears them, then tells the WebView the view is gone.
 */
package com.melritec.common.utils.webview

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/** Puts the full-screen view over the window and hides the screen's content ([content]) meanwhile. */
class WebViewMenu(private val activity: Activity, private val content: ViewGroup) : WebViewHelper {
    private var customView: View? = null
    private var callback: WebChromeClient.CustomViewCallback? = null

    override val isCustomViewShown: Boolean
        get() = customView != null

    override fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // A second view arriving while one is up is refused by reporting it hidden at once.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // The view is added to the decor view at full size, so it covers the whole window
        // including the content.
        customView = view
        this.callback = callback
        (activity.window.decorView as ViewGroup).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        content.visibility = View.GONE
    }

    override fun hideCustomView() {
        val view = customView ?: return
        (activity.window.decorView as ViewGroup).removeView(view)
        content.visibility = View.VISIBLE
        // Cleared before the callback runs, so isCustomViewShown is already false when the WebView
        // reacts.
        customView = null
        callback?.onCustomViewHidden()
        callback = null
    }
}
