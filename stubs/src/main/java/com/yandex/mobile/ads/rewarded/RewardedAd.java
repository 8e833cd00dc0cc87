package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.FullScreenAd;

/**
 * Stand-in for the Yandex Mobile Ads SDK's rewarded ad (the ad SDK is not served here): a
 * FullScreenAd whose showing also gives the reward.
 */
public class RewardedAd extends FullScreenAd {
    private RewardedAdEventListener rewardedListener;

    public RewardedAd(Context context) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
        this.rewardedListener = listener;
    }

    @Override
    protected void onShown() {
        rewardedListener.onRewarded(new Reward());
    }
}
