package com.kidoz.sdk.api;

/**
 * Stand-in for the Kidoz SDK's entry point (the ad SDK is not served here): its version.
 */
public final class KidozSDK {
    public static String getSDKVersion() {
        return "9.0.0";
    }
}
