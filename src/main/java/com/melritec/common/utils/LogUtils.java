/*
 * Reads the debuggable flag from the application info on every call.
 */
package com.melritec.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import appcontext.AppContextHolder;

public final class LogUtils {
    private LogUtils() {
    }

    /** True in a debuggable build of the app. */
    public static boolean isDebug() {
        Context context = AppContextHolder.getContext();
        // Before an app context exists, the answer is false, so early callers see a release build.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
