package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's adapter response: the ad source that filled an ad and
 * its unit (instance) there.
 */
public final class AdapterResponseInfo {
    private final String adSourceName;
    private final String adSourceInstanceId;

    AdapterResponseInfo(String adSourceName, String adSourceInstanceId) {
        this.adSourceName = adSourceName;
        this.adSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }
}
