/*
 * Formats tracking events into one info-level log line.
 */
package com.melritec.common.tracker;

import android.util.Log;

/** Records tracking events in the log; the app sends them to no analytics server. */
public final class LbTrackerManager {
    private static final String TAG = "LbTracker";

    private LbTrackerManager() {
    }

    public static void track(String id, int count, String event) {
        // track("p", 1, "back") logs "p x1: back".
        Log.i(TAG, id + " x" + count + ": " + event);
    }
}
