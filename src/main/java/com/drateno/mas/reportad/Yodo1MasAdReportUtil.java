/*
 * Supplies three stateless facts for an ad report: the fixed platform name "Android", the kind of
 * the active network connection, and the MD5 digest of a string as hex.
 */
package com.drateno.mas.reportad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Yodo1MasAdReportUtil {
    public static String getOSPlatform() {
        return "Android";
    }

    /**
     * "wifi", "cellular", another connection's type name in lower case, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or a network that is not connected
        // all give "none" before any type is read.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "cellular";
        // Types other than mobile use the platform's type name in lower case, e.g. "WIFI" becomes
        // "wifi".
        return info.getTypeName().toLowerCase();
    }

    /**
     * The MD5 digest of the UTF-8 text, as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x restores any leading zero bytes the
            // number drops, so the result is always 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this checked exception is rethrown unchecked
            // instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
