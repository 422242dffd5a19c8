/*
 * Forwards each event name to LbTrackerManager.track with two fixed arguments.
 */
package global.melritec.android;

import com.melritec.common.tracker.LbTrackerManager;

public class TrackerHelper {

    public static void trackEvent(String event) {
        LbTrackerManager.track("99887", 1, event);
    }
}
