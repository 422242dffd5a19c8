/*
 * Maps a load error code to a localized message; a 403 names the page's host when one can be
 * parsed.
 */
package com.melritec.common.utils

import android.net.Uri
import appcontext.AppContextHolder
import com.melritec.common.R
import java.net.HttpURLConnection

/** Texts the web pages show for a load error (code 0: no network; else the HTTP status). */
object WebErrorHelper {

    fun getErrorMessage(url: String?, code: Int): String {
        val context = AppContextHolder.getContext()
        return when (code) {
            0 -> context.getString(R.string.web_error_network)
            HttpURLConnection.HTTP_FORBIDDEN -> getForbiddenMessage(url)
            // Any other code is formatted into the text, so 500 gives the generic message with 500
            // in it.
            HttpURLConnection.HTTP_NOT_FOUND -> context.getString(R.string.web_error_not_found)
            else -> context.getString(R.string.web_error_code, code)
        }
    }

    fun getForbiddenMessage(url: String?): String {
        val host = url?.let { Uri.parse(it).host }
        val context = AppContextHolder.getContext()
        // A null URL, or one without a host such as a relative path, falls back to the text
        // without a host.
        return if (host.isNullOrEmpty()) context.getString(R.string.web_error_forbidden)
        else context.getString(R.string.web_error_forbidden_host, host)
    }
}
