/*
 * Turns a Base64 contact key back into its text, returning the empty string instead of throwing on
 * bad input.
 */
package keys;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Contact keys from the server are the Base64 of the contact's UTF-8 text (CryptoUtils.encode). */
public final class KeyDecoder {
    private KeyDecoder() {
    }

    /** The contact of a key; "" when the key is null or not Base64. */
    public static String decode(String key) {
        // Bytes that are not valid UTF-8 become replacement characters rather than an error.
        try {
            return new String(Base64.decode(key == null ? "" : key, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
