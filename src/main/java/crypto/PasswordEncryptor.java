/*
 * A static helper that cannot be instantiated; its one method digests a string in a single pass
 * and formats the digest as text.
 */
package crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords and identity values leave the app only as the lowercase hex SHA-256 of their UTF-8
 * bytes (null counts as ""); the server compares these digests.
 */
public final class PasswordEncryptor {
    private PasswordEncryptor() {
    }

    public static String encrypt(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest non-negative, and %064x pads back the leading zeros that
            // BigInteger drops, so the result is always 64 characters. Without the padding, a
            // digest starting with a zero byte would give 62.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
