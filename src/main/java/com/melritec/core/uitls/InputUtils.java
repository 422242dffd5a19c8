/*
 * Gives the trimmed form of typed text; callers never receive null.
 */
package com.melritec.core.uitls;

public final class InputUtils {
    private InputUtils() {
    }

    /** Typed text without surrounding blanks; null reads as empty. */
    public static String normalize(String input) {
        return input == null ? "" : input.trim();
    }
}
