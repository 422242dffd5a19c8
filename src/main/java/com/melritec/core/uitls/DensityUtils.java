/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel, e.g. 10dp
 * at 2.625 gives 26.
 */
package com.melritec.core.uitls;

import android.content.res.Resources;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
