package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's privacy settings (an ad service, not served here): keeps the
 * flags the app sets (nothing here reads them back).
 */
public class AppLovinPrivacySettings {
    private static boolean userConsent;
    private static boolean ageRestrictedUser;
    private static boolean doNotSell;

    public static void setHasUserConsent(boolean consent, Context context) {
        userConsent = consent;
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestrictedUser = restricted;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }
}
