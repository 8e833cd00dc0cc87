/*
 * Hashes text to a 32-character lower-case hex MD5 string.
 */
package com.drateno.android.sdk.kit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class YEncodeUtil {
    private YEncodeUtil() {
    }

    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    public static String MD5Encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // The charset is fixed to UTF-8 so the hash does not depend on the platform's default.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero, so byte 0x0a becomes "0a" and each of the 16 digest
                // bytes gives exactly two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text also ends here, because the NullPointerException from getBytes is caught
            // and wrapped.
            throw new IllegalStateException(e);
        }
    }
}
