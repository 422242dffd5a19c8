/*
 * Digest and encoding helpers over UTF-8 bytes, where null text counts as empty.
 */
package com.melritec.core.uitls;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoUtils {
    private CryptoUtils() {
    }

    /** Lowercase hex MD5 of the UTF-8 bytes (null counts as ""). */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as unsigned. %032x restores the leading
            // zeros the number drops, so the result is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to occur.
            throw new IllegalStateException(e);
        }
    }

    /** Base64 (RFC 4648, padded, one line) of the UTF-8 bytes; keys.KeyDecoder.decode reverses it. */
    public static String encode(String text) {
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts every 76 characters.
        return Base64.encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
