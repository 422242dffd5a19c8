/*
 * A single static converter from HTML-escaped text to plain text.
 */
package com.melritec.common.utils;

import android.text.Html;

public final class HtmlUtils {
    private HtmlUtils() {
    }

    /** Plain text of HTML-escaped text (e.g. a link copied out of a page: "&amp;" becomes "&"); null for null. */
    public static String readHtml(String html) {
        // Legacy-mode parsing also drops any tags, and leading and trailing whitespace is trimmed
        // away.
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
