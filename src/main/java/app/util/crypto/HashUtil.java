package app.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Salted hash that the app sends instead of a password: SHA-256 over the value followed by the
 * SHA-256 of the lower-cased salt, in Base64.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String value, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] saltHash = digest.digest(salt.toLowerCase(Locale.ENGLISH).getBytes(StandardCharsets.UTF_8));
            digest.update(value.getBytes(StandardCharsets.UTF_8));
            byte[] hash = digest.digest(saltHash);
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
