/*
 * Reads boolean and string resources through a given context.
 */
package com.melritec.core.uitls;

import android.content.Context;

import androidx.annotation.BoolRes;
import androidx.annotation.StringRes;

import appcontext.AppContextHolder;

/** Resource reads; a null context falls back to the application context. */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static boolean getBoolean(Context context, @BoolRes int id) {
        return orApp(context).getResources().getBoolean(id);
    }

    public static String getString(Context context, @StringRes int id) {
        return orApp(context).getString(id);
    }

    private static Context orApp(Context context) {
        // Passing null reads the application's resources rather than those of a particular
        // activity.
        return context != null ? context : AppContextHolder.getContext();
    }
}
