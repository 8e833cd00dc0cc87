package com.google.android.gms.ads;

/**
 * The Google Mobile Ads stand-in's common part of its full-screen ads (interstitial, rewarded,
 * rewarded interstitial, app open): the unit it was loaded for, who filled it, its show callback.
 */
public abstract class FullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The stand-in's ads earn nothing, so no paid event is ever reported. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    protected void present(OnUserEarnedRewardListener reward) {
        AdServer.show(callback, reward);
    }
}
