package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

/**
 * Stand-in for LevelPlay's interstitial ad (see {@link LevelPlay} for the rules): a load succeeds
 * unless the unit id is malformed; a show of a ready ad reports displayed, then closed, and uses
 * the ad up. The rewarded ad of the stand-in is built on this class.
 */
public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private final String format;
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo readyAd;

    public LevelPlayInterstitialAd(String adUnitId) {
        this(adUnitId, "interstitial");
    }

    protected LevelPlayInterstitialAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        LevelPlay.record("load " + format + " " + adUnitId);
        LevelPlay.post(LevelPlay.LATENCY_MS, () -> {
            LevelPlayAdError error = LevelPlay.loadError(adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(error);
            } else {
                readyAd = new LevelPlayAdInfo(adUnitId);
                listener.onAdLoaded(readyAd);
            }
        });
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    public void showAd(Activity activity, String placementName) {
        LevelPlay.record("show " + format + " " + adUnitId + " " + placementName);
        LevelPlayAdInfo ad = readyAd;
        readyAd = null;
        LevelPlay.post(0, () -> {
            if (ad == null) {
                listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, LevelPlay.ERROR_NOT_READY, "no ad is ready"), null);
                return;
            }
            listener.onAdDisplayed(ad);
            onShown(ad);
            listener.onAdClosed(ad);
        });
    }

    /** Called between displayed and closed. */
    protected void onShown(LevelPlayAdInfo ad) {
    }
}
