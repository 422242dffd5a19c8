/*
 * Rate gate based on elapsed realtime, which keeps counting in deep sleep and ignores wall-clock
 * changes.
 */
package com.melritec.common.utils;

import android.os.SystemClock;

/** Lets one action through per time window: allow() is true at most once every {@code windowMillis}. */
public class Throttle {
    private final long windowMillis;
    /**
     * Starts at 0, so the first call always passes.
     */
    private long nextAllowedAt;

    public Throttle(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    public synchronized boolean allow() {
        long now = SystemClock.elapsedRealtime();
        if (now < nextAllowedAt) {
            return false;
        }
        // With a window of 500, a call at 1000 passes, one at 1400 is refused and one at 1500
        // passes. Refused calls never push the window back.
        nextAllowedAt = now + windowMillis;
        return true;
    }
}
