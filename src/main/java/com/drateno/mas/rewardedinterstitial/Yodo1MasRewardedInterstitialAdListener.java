/*
 * Callbacks through one rewarded interstitial ad's life, each given the ad: loaded or failed to
 * load, opened or failed to open, closed, and reward earned. The two failures also get the error.
 */
package com.drateno.mas.rewardedinterstitial;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasRewardedInterstitialAdListener {
    void onRewardedInterstitialAdLoaded(Yodo1MasRewardedInterstitialAd ad);

    void onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd ad, Yodo1MasError error);

    void onRewardedInterstitialAdOpened(Yodo1MasRewardedInterstitialAd ad);

    void onRewardedInterstitialAdFailedToOpen(Yodo1MasRewardedInterstitialAd ad, Yodo1MasError error);

    void onRewardedInterstitialAdClosed(Yodo1MasRewardedInterstitialAd ad);

    void onRewardedInterstitialAdEarned(Yodo1MasRewardedInterstitialAd ad);
}
