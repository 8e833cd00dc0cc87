package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

/**
 * Stand-in for LevelPlay's rewarded ad (see {@link com.unity3d.mediation.LevelPlay}): the
 * interstitial of the stand-in that also rewards the user between displayed and closed.
 */
public class LevelPlayRewardedAd extends LevelPlayInterstitialAd {
    private LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, "rewarded");
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
        super.setListener(listener);
    }

    @Override
    protected void onShown(LevelPlayAdInfo ad) {
        listener.onAdRewarded(new LevelPlayReward(), ad);
    }
}
