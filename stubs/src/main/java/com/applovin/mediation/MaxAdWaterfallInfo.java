package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's waterfall info (an ad service, not served here): the unit id a load
 * asked for and the ad it loaded, null when it failed.
 */
public class MaxAdWaterfallInfo {
    private final String adUnitId;
    private final MaxAd loadedAd;

    MaxAdWaterfallInfo(String adUnitId, MaxAd loadedAd) {
        this.adUnitId = adUnitId;
        this.loadedAd = loadedAd;
    }

    public MaxAd getLoadedAd() {
        return loadedAd;
    }

    @Override
    public String toString() {
        return "{adUnitId: " + adUnitId + ", loaded: " + (loadedAd != null ? loadedAd.getNetworkName() : "none") + "}";
    }
}
