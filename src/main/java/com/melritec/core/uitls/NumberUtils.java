/*
 * Lenient int parsing that returns 0 instead of throwing.
 */
package com.melritec.core.uitls;

public final class NumberUtils {
    private NumberUtils() {
    }

    /** The number in the text ("+852" gives 852); 0 when the text is empty or no integer. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Surrounding blanks are trimmed. Decimals such as "1.5" and values beyond the int
            // range give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
