/*
 * Gives page script a close function that finishes the hosting activity.
 */
package com.melritec.common.webview

import android.app.Activity
import android.webkit.JavascriptInterface

/** Functions the app's web pages call as `LBJsApi.x()`. */
class LBJsApi(private val activity: Activity) {

    /** Closes the page's screen. */
    @JavascriptInterface
    fun close() {
        // JavaScript interface calls arrive off the UI thread, so finish is posted to it.
        activity.runOnUiThread { activity.finish() }
    }
}
