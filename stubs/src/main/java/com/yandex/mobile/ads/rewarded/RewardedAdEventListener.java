package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.FullScreenAdEventListener;

/**
 * Stand-in for the Yandex Mobile Ads SDK's rewarded listener (the ad SDK is not served here).
 */
public interface RewardedAdEventListener extends FullScreenAdEventListener {
    void onRewarded(Reward reward);
}
