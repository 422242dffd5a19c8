/*
 * One static helper that colours a slice of a string with a foreground colour span.
 */
package com.melritec.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

public final class SpannableUtils {
    private SpannableUtils() {
    }

    /** The text with the characters from start (inclusive) to end (exclusive) in the given colour. */
    public static CharSequence highlight(String text, @ColorInt int color, int start, int end) {
        SpannableString span = new SpannableString(text);
        // Needs 0 ≤ start ≤ end ≤ text length, or setSpan throws. highlight("+2.5%", c, 0, 1)
        // colours only the "+".
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
