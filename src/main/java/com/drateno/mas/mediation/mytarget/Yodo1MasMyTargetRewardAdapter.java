/*
 * Runs myTarget rewarded ads for the mediation layer. loadRewardAdvert() skips empty slot ids and
 * loads already in progress. Otherwise it marks the ad as loading, stamps the start time and
 * creates a new RewardedAd with the shared listener. The listener's SDK callbacks become result
 * records and load, error, open, close, click and earned callbacks on the base class. Showing
 * requires an existing ad object plus the base class's loaded state, and destroy() dismisses and
 * clears the ad.
 */
package com.drateno.mas.mediation.mytarget;

import android.app.Activity;
import android.text.TextUtils;

import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasMyTargetRewardAdapter extends Yodo1MasRewardAdapterBase {
    private RewardedAd rewardAd;
    /**
     * The same listener instance is attached to every RewardedAd created here.
     */
    private final RewardedAd.RewardedAdListener rewardListener = new RewardedAd.RewardedAdListener() {
        @Override
        public void onLoad(RewardedAd ad) {
            String msg = "method: onLoad, reward: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasAdRequestResultInfo requestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(requestResultInfo);
        }

        @Override
        public void onNoAd(String reason, RewardedAd ad) {
            String msg = "method: onNoAd, reward: " + ad.getAdSource() + ", reason: " + reason;
            Yodo1MasLog.d(TAG, msg);
            // A no-ad result uses a fixed error code, carries the SDK reason text, and is recorded
            // as failed with "0".
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            Yodo1MasAdRequestResultInfo requestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, getAdLoadDuration(), "0", reason);
            callbackError(error, 0, reason, requestResultInfo);
        }

        @Override
        public void onDisplay(RewardedAd ad) {
            String msg = "method: onDisplay, reward: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            callbackOpen();
        }

        @Override
        public void onDismiss(RewardedAd ad) {
            String msg = "method: onDismiss, reward: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            callbackClose();
        }

        @Override
        public void onClick(RewardedAd ad) {
            String msg = "method: onClick, reward: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            callbackClick();
        }

        // Any reward event triggers callbackEarned(). The Reward object's contents are not read.
        @Override
        public void onReward(Reward reward, RewardedAd ad) {
            String msg = "method: onReward, reward: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            callbackEarned();
        }
    };

    public Yodo1MasMyTargetRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Returns false until an ad object exists, and again after destroy() clears it, whatever
        // the base state says.
        return rewardAd != null && super.isRewardAdLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        // The base step always runs, even when a guard below returns early.
        super.loadRewardAdvert(activity);

        String slotId = getAdUnitId();
        // Without a slot id the method returns quietly, leaving rewardStatus unchanged.
        if (TextUtils.isEmpty(slotId)) {
            return;
        }

        // This stops a second load from replacing rewardAd while a request is pending.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        String msg = "method: loadRewardAdvert, loading reward ad...";
        Yodo1MasLog.d(TAG, msg);
        // Marking LOADING before load() makes the guard above reject calls made during the
        // request.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        // The listener's getAdLoadDuration() calls report duration relative to this start stamp.
        adLoadStartTimeStamp = System.currentTimeMillis();

        // The slot id must parse as an integer: "678" becomes 678, while "x1" throws
        // NumberFormatException.
        rewardAd = new RewardedAd(Integer.parseInt(slotId), activity);
        // The listener is registered before load() so the result callback is caught.
        rewardAd.setListener(rewardListener);
        rewardAd.load();
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // When no ad is ready, show() is skipped without any callback.
        if (isRewardAdLoaded()) {
            String msg = "method: showRewardAdvert, show reward ad...";
            Yodo1MasLog.d(TAG, msg);
            rewardAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Guards against destroy() being called before any ad was created.
        if (rewardAd != null) {
            rewardAd.dismiss();
        }
        rewardAd = null;
    }
}
