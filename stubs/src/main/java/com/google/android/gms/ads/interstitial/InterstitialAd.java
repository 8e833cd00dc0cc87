package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial ad (see AdServer for what loads).
 */
public final class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdServer.load(adUnitId, request, info -> callback.onAdLoaded(new InterstitialAd(adUnitId, info)), callback::onAdFailedToLoad);
    }

    /**
     * The activity is ignored, unlike the SDK, which shows the ad over it.
     */
    public void show(Activity activity) {
        present(null);
    }
}
