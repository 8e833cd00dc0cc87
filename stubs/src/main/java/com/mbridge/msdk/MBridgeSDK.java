package com.mbridge.msdk;

import android.content.Context;

/**
 * Stand-in for the Mintegral SDK (the ad SDK is not served here): it keeps the consent status and
 * the do-not-track status it was last given, as the SDK would apply them.
 */
public class MBridgeSDK {
    /** The consent last given: 1 consent, 0 none; -1 before any. */
    public int consentStatus = -1;
    public Boolean doNotTrack;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }
}
