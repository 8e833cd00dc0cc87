package com.vungle.ads;

/**
 * Stand-in for the events every Vungle ad reports (the ad SDK is not served here).
 */
public interface BaseAdListener {
    void onAdLoaded(BaseAd ad);

    void onAdFailedToLoad(BaseAd ad, VungleError error);

    void onAdStart(BaseAd ad);

    void onAdImpression(BaseAd ad);

    void onAdEnd(BaseAd ad);

    void onAdClicked(BaseAd ad);

    void onAdLeftApplication(BaseAd ad);

    void onAdFailedToPlay(BaseAd ad, VungleError error);
}
