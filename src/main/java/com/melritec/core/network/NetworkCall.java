/*
 * The request object that proxied API methods return: optionally bind it to a lifecycle, then
 * enqueue it once with a result callback.
 */
package com.melritec.core.network;

import androidx.lifecycle.LifecycleOwner;

import callback.ResultCallback;

/**
 * One prepared server request. The answer reaches the callback on the main thread.
 */
public interface NetworkCall<T> {
    void enqueue(ResultCallback<? super T> callback);

    /** Drops the callback once the owner is destroyed. */
    NetworkCall<T> bindLifecycle(LifecycleOwner owner);

    /** The same for the same method and arguments. */
    String getRequestKey();
}
