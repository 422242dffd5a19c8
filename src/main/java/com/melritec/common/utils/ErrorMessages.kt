/*
 * Singleton that checks a URL before a web page loads it, returning a message string or null.
 */
package com.melritec.common.utils

import android.net.Uri
import appcontext.AppContextHolder
import com.melritec.common.R

/** Says why a link cannot be opened in a web page; null when nothing specific is known. */
class ErrorMessages private constructor() {

    fun getMessage(url: String?): String? {
        val context = AppContextHolder.getContext()
        if (url.isNullOrBlank()) return context.getString(R.string.web_error_empty_url)
        val scheme = Uri.parse(url.trim()).scheme
        return if (scheme == null || !scheme.equals("http", true) && !scheme.equals("https", true)) {
            context.getString(R.string.web_error_unsupported_url)
        } else null
    }

    companion object {
        val instance = ErrorMessages()
    }
}
