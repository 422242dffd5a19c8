/*
 * Checks a URL against the domain list from resources, which is read again on every call.
 */
package whitelist

import android.net.Uri
import appcontext.AppContextHolder
import global.melritec.android.R

/**
 * The sites a guest may open: an http(s) URL whose host is a listed domain or a subdomain of one
 * (list: R.array.url_whitelist).
 */
object UrlWhitelist {

    fun isAllowed(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme?.lowercase()
        // A URL with no host, such as a relative path, is refused.
        val host = uri.host?.lowercase() ?: return false
        if (scheme != "http" && scheme != "https") return false
        // The dot in the suffix test means a listed example.com accepts news.example.com but not
        // badexample.com.
        return AppContextHolder.getContext().resources.getStringArray(R.array.url_whitelist)
            .any { host == it || host.endsWith(".$it") }
    }
}
