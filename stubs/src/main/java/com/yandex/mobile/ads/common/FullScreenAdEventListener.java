package com.yandex.mobile.ads.common;

/**
 * Stand-in for the events every Yandex Mobile Ads full-screen ad reports (the ad SDK is not
 * served here).
 */
public interface FullScreenAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdShown();

    void onAdDismissed();

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}
