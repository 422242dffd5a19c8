/*
 * Tracks app state in static fields from activity lifecycle callbacks: started activities are
 * counted to decide foreground, the first resume ends cold start, and created activities enter and
 * leave ActivityStackUtils.
 */
package com.melritec.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melritec.core.uitls.ActivityStackUtils;

/**
 * Whether the app is in the foreground and still cold starting, from its activity lifecycle.
 * Registered once at app start.
 */
public final class AppLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    /** Links of opened push notifications pass through PushLogger.resolveLink first. */
    public static boolean showInAppNotice = true;
    /** At least one activity is started. */
    public static boolean isAppInForeground;
    /** The process has started but no activity has been shown yet. */
    public static boolean isColdStart = true;
    /**
     * Started minus stopped activities; it never goes below zero.
     */
    private static int startedCount;

    private AppLifecycleWatcher() {
    }

    /**
     * Resets all shared state and the activity stack before registering, so counting starts from
     * zero.
     */
    public static void register(Application application) {
        isAppInForeground = false;
        isColdStart = true;
        startedCount = 0;
        ActivityStackUtils.clear();
        application.registerActivityLifecycleCallbacks(new AppLifecycleWatcher());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStackUtils.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        isAppInForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set false on the first resume; only register sets it true again.
        isColdStart = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A newly opened screen is started before the old one stops, so the count stays above zero
        // between screens: A started 1, B started 2, A stopped 1, B stopped 0, which means
        // background.
        if (--startedCount <= 0) {
            startedCount = 0;
            isAppInForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackUtils.remove(activity);
    }
}
