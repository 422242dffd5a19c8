/*
 * Static holder for one context. getContext returns null until setContext has run, and setContext
 * keeps the application context rather than the one passed.
 */
package appcontext;

import android.content.Context;

/** The application context, set by the Application class at start. */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
