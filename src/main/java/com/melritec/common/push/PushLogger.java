/*
 * Writes debug-level push logs under one tag and normalizes links carried by pushes.
 */
package com.melritec.common.push;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public final class PushLogger {
    private static final String TAG = "PushLogger";

    private PushLogger() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The link a push carries, ready to open: trimmed, and decoded when the whole link arrives
     * URL-encoded ("https%3A%2F%2F..."). Empty links resolve to null. {@code log} logs the result.
     */
    public static String resolveLink(String link, boolean log) {
        String result = TextUtils.isEmpty(link) ? null : link.trim();
        if (result != null && !result.contains("://") && result.toLowerCase().contains("%3a%2f%2f")) {
            result = Uri.decode(result);
        }
        if (log) {
            log("resolveLink: " + link + " -> " + result);
        }
        return result;
    }
}
