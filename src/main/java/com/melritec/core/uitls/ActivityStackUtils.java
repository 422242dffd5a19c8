/*
 * A static list of activity instances in push order, filled and emptied by lifecycle callbacks. It
 * answers whether any live activity is of a given class.
 */
package com.melritec.core.uitls;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, kept from its activity lifecycle callbacks (registered at start by
 * {@code AppLifecycleWatcher.register}).
 */
public final class ActivityStackUtils {
    private static final List<Activity> STACK = new ArrayList<>();

    private ActivityStackUtils() {
    }

    public static void clear() {
        STACK.clear();
    }

    public static void push(Activity activity) {
        STACK.add(activity);
    }

    public static void remove(Activity activity) {
        // Removes the first matching instance; an activity not in the list is ignored.
        STACK.remove(activity);
    }

    public static boolean isInStack(Class<?> activityClass) {
        for (Activity activity : STACK) {
            // Only an exact class match counts; subclasses of activityClass do not.
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }
}
