/*
 * Contract for a page's full-screen view: show and hide come in pairs, and isCustomViewShown tells
 * whether a view is up.
 */
package com.melritec.common.utils.webview

import android.view.View
import android.webkit.WebChromeClient

/** Shows a page's full-screen view (e.g. a playing video) in place of the screen's content. */
interface WebViewHelper {
    val isCustomViewShown: Boolean

    fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback)

    fun hideCustomView()
}
