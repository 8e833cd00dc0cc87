package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's configuration (an ad service, not served here). The stand-in
 * shows no consent dialog, so whether one applies is unknown.
 */
public class AppLovinSdkConfiguration {
    public String getConsentDialogState() {
        return "UNKNOWN";
    }
}
