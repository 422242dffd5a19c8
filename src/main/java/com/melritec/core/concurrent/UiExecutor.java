/*
 * Posts a task to the main thread's queue after a delay, using a new Handler each call.
 */
package com.melritec.core.concurrent;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class UiExecutor {
    private UiExecutor() {
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
