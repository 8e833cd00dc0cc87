package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.FullScreenAd;

/**
 * Stand-in for the Yandex Mobile Ads SDK's interstitial (the ad SDK is not served here): a
 * FullScreenAd.
 */
public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }
}
