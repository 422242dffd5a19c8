/*
 * Runs the app's startup once per process in Application.onCreate.
 */
package global.melritec.android;

import android.app.Application;

import com.melritec.common.manager.AppLifecycleWatcher;

import appcontext.AppContextHolder;
import global.melritec.android.service.AppServices;

/**
 * The app's start: holds the application context and registers the app's services and pages.
 */
public class MelritecApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored first so that code run by the registrations, and EnvPreferences,
        // can reach it through AppContextHolder.
        AppContextHolder.setContext(this);
        AppLifecycleWatcher.register(this);
        AppServices.registerAll(this);
    }
}
