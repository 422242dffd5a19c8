package com.melritec.common.webview;

import android.webkit.WebChromeClient;

/**
 * Plain base chrome client of the app's web pages; the pages override what they handle.
 */
public class BaseWebChromeClient extends WebChromeClient {
}
