package com.melritec.common.webview;

import android.webkit.WebViewClient;

/**
 * Plain base client of the app's web pages; the pages override what they handle.
 */
public class BaseWebViewClient extends WebViewClient {
}
