/*
 * Turns an article URL into a self-contained read-mode HTML page. load notes the start time and
 * requests the body through ArticleApi. On reply it reports the elapsed time to the
 * WebViewUtils.WebViewCallback, then calls either onLoaded or onError. buildPage wraps the
 * server's body markup with an escaped title and source line, the theme class, the font size and
 * two script functions. One shared instance comes from getInstance.
 */
package com.melritec.common.webview

import android.os.SystemClock
import android.text.TextUtils
import callback.ResultCallback

/**
 * Fetches an article's text from the server and builds the read-mode page: the given text size
 * (px) and theme class ("light-theme"/"dark-theme"), with the page functions changeFontSize and
 * changeTheme the screen calls later.
 */
class ReadModeLoader private constructor() {

    /**
     * Only url, textSize, theme and callback are read; every other argument is accepted and
     * ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    fun load(
        owner: Any?, newsId: String, cache: Any?, title: String, source: String, url: String,
        header: Any?, footer: Any?, textSize: Int, theme: String, publishTime: Long,
        images: Any?, videos: Any?, stocks: Any?, tags: Any?, offline: Boolean, extra: Any?,
        language: String, channel: String, callback: WebViewUtils.WebViewCallback
    ) {
        // elapsedRealtime is monotonic, so wall-clock changes during the request don't distort the
        // measured time.
        val start = SystemClock.elapsedRealtime()
        ArticleApi.API.readArticle(url).enqueue(object : ResultCallback<Map<String, String>> {
            override fun onReqSuccess(article: Map<String, String>?) {
                // onLoadTime runs on success and failure alike, and before the outcome, so a
                // request that ends in onError still reports its duration.
                callback.onLoadTime(SystemClock.elapsedRealtime() - start)
                val content = article?.get("content")
                // A null reply, or one without a content member, counts as an error even though
                // the request itself succeeded.
                if (content == null) {
                    callback.onError(IllegalStateException("no article text for $url"))
                    return
                }
                // onLoaded gets the complete page first and the bare server markup second.
                callback.onLoaded(buildPage(article["title"], article["source"], content, textSize, theme), content)
            }

            override fun onReqFailed(code: Int, message: String?) {
                callback.onLoadTime(SystemClock.elapsedRealtime() - start)
                callback.onError(IllegalStateException("$code $message"))
            }
        })
    }

    /**
     * Title and source are HTML-escaped, and a missing one becomes empty. Content goes in
     * unchanged as body markup, and theme is placed as is in the class attribute.
     */
    private fun buildPage(title: String?, source: String?, content: String, textSize: Int, theme: String): String =
        """<!DOCTYPE html><html><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1">
<style>body{margin:16px;line-height:1.6}.light-theme{background:#fff;color:#222}.dark-theme{background:#000;color:#ccc}.source{color:#888;font-size:0.8em}</style>
<script>function changeFontSize(s){document.body.style.fontSize=s+'px'}function changeTheme(t){document.body.className=t}</script>
</head><body class="$theme" style="font-size:${textSize}px"><h1>${TextUtils.htmlEncode(title ?: "")}</h1>
<p class="source">${TextUtils.htmlEncode(source ?: "")}</p>$content</body></html>"""

    /**
     * A single instance is created eagerly with the class.
     */
    companion object {
        private val instance = ReadModeLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
