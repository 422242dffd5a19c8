/*
 * Limits navigation in the out-link WebView. Before the first onPageFinished, only http and https
 * requests whose hit-test type is null or UNKNOWN_TYPE may load. Once pageFinished is set,
 * returning true blocks every further request.
 */
package com.melritec.common.webview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.melritec.core.uitls.Logger

class OutLinkWebViewClient : AppWebViewClient() {
    private var pageFinished = false

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        pageFinished = true
        Logger.debug("NewsDetailRiskWebViewFragment", "onPageFinished: $url")
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request turns into the string "null", which fails the scheme check and is
        // blocked.
        val url = request?.url.toString()
            if (pageFinished) {
                return true
            } else {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true
                }
                val type = view?.hitTestResult?.type
                return type != null && type != WebView.HitTestResult.UNKNOWN_TYPE
            }
        }
}
