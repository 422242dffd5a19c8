/*
 * WebView client holding an optional activity and listener. onPageStarted signals loading. Both
 * error callbacks keep only main-frame failures and pass them to report(), where the errorReported
 * flag lets only the first through until reset() clears it. shouldOverrideUrlLoading keeps http
 * and https inside the WebView and hands other schemes to the system.
 */
package com.melritec.common.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import webload.WebErrorListener;

/**
 * Tells the listener when a page starts and reports the first main-frame error (network or HTTP)
 * until reset(); links of other schemes than http(s) go to the system through the activity.
 */
public class AppWebViewClient extends BaseWebViewClient {
    private final Activity activity;
    private WebErrorListener listener;
    /**
     * Set by the first report and cleared only by reset(), not by a new page start.
     */
    private boolean errorReported;

    public AppWebViewClient() {
        // Without an activity, links of other schemes are swallowed and open nothing.
        this(null);
    }

    public AppWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WebErrorListener listener) {
        this.listener = listener;
    }

    /** Lets the next load report its error again (before a retry). */
    public void reset() {
        errorReported = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of images, scripts and subframes are ignored; only the page itself counts.
        if (request.isForMainFrame()) {
            // Passes the WebView's ERROR_* constant, a negative number such as -2 for a failed
            // host lookup.
            report(error.getErrorCode());
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (request.isForMainFrame()) {
            // Passes the HTTP status, such as 404, so the listener gets positive codes from here.
            report(response.getStatusCode());
        }
    }

    private void report(int code) {
        // With no listener the error is not marked, so a listener set later still sees the next
        // error.
        if (!errorReported && listener != null) {
            errorReported = true;
            listener.onReceivedError(code);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Returning false lets the WebView load the link itself.
            return false;
        }
        if (activity != null) {
            try {
                // A tel: or mailto: link, for example, opens the app registered for that scheme.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
            } catch (ActivityNotFoundException ignored) {
                // no app handles this scheme: the link does nothing
            }
        }
        // Returned for every other scheme, even when nothing opened, so the WebView never tries to
        // load it.
        return true;
    }
}
