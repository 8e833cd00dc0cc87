package com.mbridge.msdk;

import android.content.Context;

/**
 * Stand-in for the Mintegral SDK (the ad SDK is not served here): it keeps the consent status and
 * the do-not-track status it was last given, as the SDK would apply them, and counts as started
 * once the app has handed it a context.
 */
public class MBridgeSDK {
    /** The SDK's state: INITIAL once started. */
    public enum Status {
        NOT_STARTED, INITIAL
    }

    /** The consent last given: 1 consent, 0 none; -1 before any. */
    public int consentStatus = -1;
    public Boolean doNotTrack;
    private Context context;

    public void setConsentStatus(Context context, int status) {
        this.context = context;
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public Status getStatus() {
        return context != null ? Status.INITIAL : Status.NOT_STARTED;
    }
}
