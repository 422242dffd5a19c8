/*
 * Writes one warning line under the WebError tag, joining the code, URL and message.
 */
package com.melritec.common.webview;

import android.util.Log;

/**
 * Writes the web pages' load errors to the log.
 */
public final class WebErrorReporter {
    private static final String TAG = "WebError";

    private WebErrorReporter() {
    }

    public static void reportError(String url, int code, String msg) {
        Log.w(TAG, "code " + code + " url " + url + ": " + msg);
    }
}
