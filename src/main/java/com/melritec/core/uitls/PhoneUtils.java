/*
 * Strips whitespace, hyphens and parentheses, e.g. "(852) 1234-5678" becomes "85212345678"; a plus
 * sign is kept.
 */
package com.melritec.core.uitls;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** The contact without the blanks, dashes and brackets people type into phone numbers. */
    public static String normalize(String contact) {
        return contact == null ? "" : contact.replaceAll("[\\s\\-()]", "");
    }
}
