/*
 * Shared WebView helpers: an http(s) URL check, one fixed settings profile, registration of a
 * JavaScript interface object by class, the environment's web base URL, and the callback contract
 * that ReadModeLoader reports through.
 */
package com.melritec.common.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import com.melritec.common.env.EnvManager

object WebViewUtils {

    /** An http(s) URL with a host. */
    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme?.lowercase()
        return (scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun applyWebViewSettings(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.defaultTextEncodingName = "utf-8"
        settings.allowFileAccess = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Fixing textZoom at 100 stops the system font scale from resizing pages, so the page's
        // own font size, such as read mode's changeFontSize, decides.
        settings.textZoom = 100
    }

    /** Adds an instance of [api] (made with the activity) under its simple class name. */
    @SuppressLint("JavascriptInterface")
    fun addJsInterface(activity: Activity, webView: WebView, api: Class<*>) {
        // The class needs a public constructor taking exactly an Activity, like LBJsApi, or
        // getConstructor throws NoSuchMethodException. Pages reach the object by its simple class
        // name, e.g. window.LBJsApi.
        val instance = api.getConstructor(Activity::class.java).newInstance(activity)
        webView.addJavascriptInterface(instance, api.simpleName)
    }

    /** Web URL of the selected host environment. */
    fun getBaseUrl(): String = EnvManager.getCurrentEnv().webUrl

    /**
     * ReadModeLoader calls onLoadTime first, then exactly one of onLoaded or onError.
     */
    interface WebViewCallback {
        fun onLoadTime(time: Long)

        fun onLoaded(htmlData: String?, originalHtml: String?)

        fun onError(e: Exception?)
    }
}
