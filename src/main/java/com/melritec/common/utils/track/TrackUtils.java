/*
 * Reports push events through the analytics SDK. Each public call names an event and passes its
 * fields to track(), which packs them into one JSON properties object and sends it through the
 * SDK's shared instance.
 */
package com.melritec.common.utils.track;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/** Push events for the analytics SDK. */
public final class TrackUtils {
    private TrackUtils() {
    }

    public static void trackPushOpened(String msgType, String link, String title, String pushId, String summary,
                                       String state, String trackName) {
        // Sent as the "PushClick" event, with state going out as app_state.
        track("PushClick", msgType, link, title, pushId, summary, state, trackName);
    }

    private static void track(String event, String msgType, String link, String title, String pushId, String summary,
                              String state, String trackName) {
        try {
            // JSONObject.put with a null value removes the key, so absent fields are simply
            // missing from the event.
            JSONObject props = new JSONObject()
                    .put("msg_type", msgType).put("link", link).put("title", title).put("push_id", pushId)
                    .put("summary", summary).put("app_state", state).put("track_name", trackName);
            SensorsDataAPI.sharedInstance().track(event, props);
        } catch (JSONException ignored) {
            // put only fails on non-finite numbers
        }
    }
}
