package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for the Google Mobile Ads SDK's listener of a reward the user earned.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
