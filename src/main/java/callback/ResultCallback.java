/*
 * onComplete defaults to a no-op, so implementers override it only when they need it.
 */
package callback;

/**
 * Answer of a server request: one of onReqSuccess / onReqFailed, then onComplete.
 */
public interface ResultCallback<T> {
    void onReqSuccess(T data);

    void onReqFailed(int code, String message);

    default void onComplete() {
    }
}
