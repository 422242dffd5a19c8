/*
 * Reads and writes host environment values in the "env_config" preferences, memoised per key in
 * the public CACHE map.
 */
package envconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.melritec.common.global.constant.GlobalConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import appcontext.AppContextHolder;

/** Host environment preferences, read once and kept in CACHE until it is cleared. */
public final class EnvPreferences {
    public static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private EnvPreferences() {
    }

    private static SharedPreferences prefs() {
        // Needs the context that MelritecApp.onCreate stores in AppContextHolder.
        return AppContextHolder.getContext().getSharedPreferences("env_config", Context.MODE_PRIVATE);
    }

    /**
     * The preference is written before the cache, so the next get sees the new flag at once. flag
     * must not be null, because ConcurrentHashMap rejects null values.
     */
    public static void saveEnvFlag(String flag) {
        prefs().edit().putString(GlobalConstants.HOST_ENV_KEY, flag).apply();
        CACHE.put(GlobalConstants.HOST_ENV_KEY, flag);
    }

    /** The saved value of key, "" when none. */
    public static String get(String key) {
        // Each key reads the preferences at most once while it stays cached; clearing CACHE forces
        // a fresh read.
        return CACHE.computeIfAbsent(key, k -> prefs().getString(k, ""));
    }
}
