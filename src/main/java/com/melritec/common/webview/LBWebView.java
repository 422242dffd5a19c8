/*
 * An empty public class with no fields or methods.
 */
package com.melritec.common.webview;

public class LBWebView {
}
