package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the InMobi SDK's entry point (the ad SDK is not served here). init reports on the
 * main looper: an account id that is empty or holds whitespace fails, any other succeeds. It
 * keeps the GDPR consent object and the age flag it was last given, as the SDK would apply them.
 */
public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";

    /** The consent object and age flag the SDK was last given. */
    public static JSONObject gdprConsent;
    public static boolean ageRestricted;
    private static boolean initialized;

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        if (consent != null) gdprConsent = consent;
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean valid = accountId != null && accountId.matches("\\S+");
            initialized |= valid;
            listener.onInitializationComplete(valid ? null : new Error("invalid account id: '" + accountId + "'"));
        });
    }

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
    }

    public static void setIsAgeRestricted(boolean restricted) {
        ageRestricted = restricted;
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "10.1.4";
    }
}
