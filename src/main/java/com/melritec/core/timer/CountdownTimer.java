/*
 * A Builder gathers the total seconds and the callback. start then drives one self-reposting
 * Runnable on a main-looper Handler. Each tick decrements secondsLeft, then either reports it and
 * reposts itself a second later, or at zero ends through stop(true).
 */
package com.melritec.core.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts whole seconds down on the main thread: start() calls onStart, then onTick with the seconds left
 * (total, total-1, ... 1), one a second, then onFinish.
 */
public class CountdownTimer {

    public interface Callback {
        /** Seconds left, total down to 1. */
        void onTick(long secondsLeft);

        void onFinish();

        void onStart();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks can find and remove the pending
     * tick.
     */
    private final Runnable tick = this::tick;
    private final long totalSeconds;
    private final Callback callback;
    private long secondsLeft;

    private CountdownTimer(long totalSeconds, Callback callback) {
        this.totalSeconds = totalSeconds;
        this.callback = callback;
    }

    /** Starts from the full total, dropping a countdown already running. */
    public void start() {
        handler.removeCallbacks(tick);
        // One above the total, because the first tick runs at once and decrements first. A total
        // of 3 gives onTick(3) immediately, then 2 and 1 a second apart, then onFinish a second
        // after 1.
        secondsLeft = totalSeconds + 1;
        callback.onStart();
        // The first tick runs on the calling thread; later ticks run on the main thread.
        tick();
    }

    /** Stops counting; with notifyFinish the callback's onFinish runs as if the time were up. */
    public void stop(boolean notifyFinish) {
        // Removing a tick that isn't pending does nothing, so stopping an idle timer is harmless.
        handler.removeCallbacks(tick);
        if (notifyFinish) {
            callback.onFinish();
        }
    }

    /**
     * Stops without onFinish.
     */
    public void cancel() {
        stop(false);
    }

    private void tick() {
        secondsLeft--;
        // A total of 0 or less never calls onTick: start gives onStart, then onFinish at once.
        if (secondsLeft <= 0) {
            stop(true);
            return;
        }
        callback.onTick(secondsLeft);
        handler.postDelayed(tick, 1000L);
    }

    public static class Builder {
        private long totalSeconds;
        private Callback callback;

        public Builder setTotalSeconds(long totalSeconds) {
            this.totalSeconds = totalSeconds;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * An unset total is 0, and setCallback is required, because start calls the callback
         * unconditionally.
         */
        public CountdownTimer build() {
            return new CountdownTimer(totalSeconds, callback);
        }
    }
}
