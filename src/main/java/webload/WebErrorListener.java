/*
 * A two-method callback; errorCode carries either a network code or an HTTP status.
 */
package webload;

/**
 * Told by the web client when a page starts loading and when its main frame fails (network error
 * code or HTTP status).
 */
public interface WebErrorListener {
    void onLoadStart();

    void onReceivedError(int errorCode);
}
