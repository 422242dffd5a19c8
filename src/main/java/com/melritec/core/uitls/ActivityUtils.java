/*
 * Clears the focused view and hides the activity's soft keyboard.
 */
package com.melritec.core.uitls;

import android.app.Activity;
import android.view.View;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Drops the focused view and the soft keyboard so the input method holds no view of a closing page. */
    public static void release(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
        // hideSoftInput looks up the focused view again itself and falls back to the decor view.
        KeyboardUtils.hideSoftInput(activity);
    }
}
