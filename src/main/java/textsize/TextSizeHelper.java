/*
 * Maps the saved text-size level to a pixel size through the SIZES table, reading the level from
 * shared preferences on every call.
 */
package textsize;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * Text size (px) of article pages, from the level the user picked (saved under
 * {@link #KEY_LEVEL} in {@link #PREFS}): 0 standard, 1 large, 2 larger, 3 largest.
 */
public final class TextSizeHelper {
    private static final String PREFS = "text_size";
    private static final String KEY_LEVEL = "level";
    private static final int[] SIZES = {16, 18, 20, 22};

    private TextSizeHelper() {
    }

    /** The size of the saved level, or of defaultLevel when none is saved. */
    public static int getTextSize(int defaultLevel) {
        int level = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_LEVEL, defaultLevel);
        // Out-of-range levels are clamped, so a saved or default level of 7 gives 22 and -1 gives
        // 16.
        return SIZES[Math.max(0, Math.min(level, SIZES.length - 1))];
    }
}
