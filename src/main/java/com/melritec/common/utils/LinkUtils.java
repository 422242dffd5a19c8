/*
 * Regex helper that finds the first http or https link in free text.
 */
package com.melritec.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkUtils {
    /** An http(s) link: ASCII URL characters only, so a link runs up to the first space or CJK text. */
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);

    private LinkUtils() {
    }

    /** The first http(s) link in the text, without trailing punctuation; null when there is none. */
    public static String extractUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = URL.matcher(text);
        // Trailing marks are stripped as one run. A match ending in "/x)." loses both the ")" and
        // the "." and ends at "/x".
        return m.find() ? m.group().replaceAll("[.,;:!?)'\\]]+$", "") : null;
    }
}
