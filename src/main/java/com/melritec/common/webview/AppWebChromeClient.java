/*
 * Chrome client whose static file chooser registers a one-shot result launcher on the WebView's
 * activity. The picked content URI is handed back to the page's callback.
 */
package com.melritec.common.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Chrome client of the app's web pages, with the file chooser the pages' file inputs open.
 */
public class AppWebChromeClient extends BaseWebChromeClient {

    /**
     * Opens the system's content picker for a page's file input; the picked file (or none) goes to
     * the callback. Without an activity behind the WebView the request is answered with no file.
     */
    public static boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback) {
        if (filePathCallback == null) {
            // With nothing to answer, the request is declined.
            return false;
        }
        Context context = webView == null ? null : webView.getContext();
        if (!(context instanceof ComponentActivity)) {
            // Answering null ends the page's pending request with no file.
            filePathCallback.onReceiveValue(null);
            return false;
        }
        // The one-slot array lets the result callback reach the launcher, which is only assigned
        // after register returns.
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) context).getActivityResultRegistry().register(
                "web_file_chooser", new ActivityResultContracts.GetContent(), uri -> {
                    // Registered without a lifecycle, so it is removed by hand after its one
                    // result, which frees the key for the next chooser.
                    launcher[0].unregister();
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                });
        // Any MIME type is accepted, and GetContent yields a single URI, so a page never gets more
        // than one file.
        launcher[0].launch("*/*");
        // Returning true tells the WebView that the callback will be answered later.
        return true;
    }
}
