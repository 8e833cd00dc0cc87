package com.vungle.ads;

/**
 * Stand-in for the Vungle SDK's privacy settings (the ad SDK is not served here): it keeps the
 * values it was last given, as the SDK would apply them.
 */
public final class VunglePrivacySettings {
    public static Boolean coppaStatus;
    public static Boolean gdprConsent;
    public static String gdprConsentMessageVersion;
    public static Boolean ccpaOptedIn;

    public static void setCOPPAStatus(boolean restricted) {
        coppaStatus = restricted;
    }

    public static void setGDPRStatus(boolean consent, String messageVersion) {
        gdprConsent = consent;
        gdprConsentMessageVersion = messageVersion;
    }

    public static void setCCPAStatus(boolean optedIn) {
        ccpaOptedIn = optedIn;
    }
}
