/*
 * Adapts Pangle's rewarded ads to the mediation layer's reward adapter base. Loading creates or
 * reuses a request and starts a Pangle load with the load listener. A successful load keeps the
 * ad, attaches the interaction listener and reports a success tracking result. A later show plays
 * that ad, and its click, show, dismiss and reward events are forwarded to the base class
 * callbacks.
 */
package com.drateno.mas.mediation.pangle;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasPangleRewardAdapter extends Yodo1MasRewardAdapterBase {
    /**
     * Stays null until the first onAdLoaded, and each later successful load replaces it.
     */
    private PAGRewardedAd rewardAd;
    /**
     * Protected, so a subclass may assign its own request before loading. loadRewardAdvert only
     * creates one when this is still null.
     */
    protected PAGRewardedRequest rewardedRequest;

    public Yodo1MasPangleRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // True only when Pangle has delivered an ad and the base class also considers the reward
        // ad loaded.
        return null != rewardAd && super.isRewardAdLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);

        if (rewardedRequest == null) {
            rewardedRequest = new PAGRewardedRequest();
        }

        String unitId = getAdUnitId();
        // An empty unit id ends the call silently. The status is left as it was and no error
        // callback is raised.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        // Guards against overlapping requests: once the status is LOADING, further calls return
        // without contacting Pangle.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        // Taken right before the SDK request, so it marks when this load started.
        adLoadStartTimeStamp = System.currentTimeMillis();
        PAGRewardedAd.loadAd(unitId, rewardedRequest, rewardAdListener);
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // Shows only when isRewardAdLoaded passes. Otherwise nothing is displayed and no callback
        // fires.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            if (null != rewardAd) {
                rewardAd.show(activity);
            }
        }
    }

    /**
     * Registered on each loaded ad, so these events map Pangle's ad lifecycle onto the base
     * class's click, open, close and earned callbacks.
     */
    private final PAGRewardedAdInteractionListener eventsListener = new PAGRewardedAdInteractionListener() {
        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked, Reward");
            callbackClick();
        }

        @Override
        public void onAdDismissed() {
            Yodo1MasLog.d(TAG, "method: onAdDismissed, Reward");
            callbackClose();
        }

        @Override
        public void onAdShowed() {
            Yodo1MasLog.d(TAG, "method: onAdShowed, Reward");
            callbackOpen();
        }

        @Override
        public void onUserEarnedReward(PAGRewardItem rewardItem) {
            // Both fields are read only when rewardItem is non-null, so a null item is logged as
            // "rewardAmount: null, rewardName:null".
            String log = "RewardVideoAd onUserEarnedReward, rewardAmount: " + (rewardItem != null ? rewardItem.getRewardAmount() : null) + ", rewardName:" + (rewardItem != null ? rewardItem.getRewardName() : null);
            Yodo1MasLog.d(TAG, log);
            // The reward is reported to the base class whatever the amount or name, including when
            // rewardItem is null.
            callbackEarned();
        }

        @Override
        public void onUserEarnedRewardFail(int code, String msg) {
            // This failure is only logged, so no reward or error callback reaches the base class.
            Yodo1MasLog.d(TAG, "method: onUserEarnedRewardFail, Reward i");
        }
    };

    private final PAGRewardedAdLoadListener rewardAdListener = new PAGRewardedAdLoadListener() {
        @Override
        public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
            Yodo1MasLog.d(TAG, "RewardVideoAd onRewardVideoAdLoad");
            rewardAd = pagRewardedAd;
            // The listener must be attached before the ad is shown, or its show, click, dismiss
            // and reward events would not reach the base class.
            rewardAd.setAdInteractionListener(eventsListener);
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onError(int code, String msg) {
            String message = "method: onError, code: " + code + ", message: " + msg;
            Yodo1MasLog.d(TAG, message);
            // The tracking result carries Pangle's numeric code as a string, so 40006 becomes
            // "40006". The error object instead uses a fixed code and wraps the message with TAG.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, getAdLoadDuration(), code + "", msg);
            callbackError(error, code, msg, adRequestResult);
        }
    };
}
