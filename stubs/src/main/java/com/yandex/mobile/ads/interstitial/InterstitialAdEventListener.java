package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.FullScreenAdEventListener;

/**
 * Stand-in for the Yandex Mobile Ads SDK's interstitial listener (the ad SDK is not served here).
 */
public interface InterstitialAdEventListener extends FullScreenAdEventListener {
}
