/*
 * Serves the house full-screen ad as a rewarded ad through one Yodo1InterAdView, which is created
 * on the first load and then reused. Each load answers on the main loop through rewardListener.
 * Request result info built with getAdLoadDuration is handed to callbackLoad or callbackError.
 * When the shown ad is closed, the reward is reported first and the close after it.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1InterAdView;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

/**
 * Rewarded adapter of the house network: the full-screen house ad, whose reward is earned when
 * the player closes it after it was shown.
 */
public class Yodo1MasYodo1RewardAdapter extends Yodo1MasRewardAdapterBase {
    private Yodo1InterAdView rewardAd;

    public Yodo1MasYodo1RewardAdapter(Yodo1MasAdapterBase.AdId identifier) {
        super(identifier);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Both the view and the base class's loaded state are needed; after destroy the view is
        // null, so this stays false until a new load.
        return rewardAd != null && super.isRewardAdLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);
        // When the reward ad type is not configured, the load ends here and no callback follows.
        if (!Yodo1MasHelper.getInstance().isAdsConfigured(Yodo1Mas.AdType.Reward))
            return;

        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();

        if (rewardAd == null) {
            rewardAd = new Yodo1InterAdView(activity);
            // The listener is attached once, together with the view, so repeated loads keep the
            // same listener.
            rewardAd.setOnYodo1AdsCallback(rewardListener);
        }

        // loadAds posts its answer, so the listener methods below run after this method returns.
        rewardAd.loadAds(activity);
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.showYodo1Ads(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardAd != null) {
            // Takes the view off whatever parent it has, so a shown ad leaves the screen.
            rewardAd.removeYodo1Ads();
        }
        rewardAd = null;
    }

    private final Yodo1InterAdView.OnYodo1AdsCallBack rewardListener = new Yodo1InterAdView.OnYodo1AdsCallBack() {

        @Override
        public void onAdLoadSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdLoadSuccess, reward: ");
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void onAdLoadFailed() {
            Yodo1MasLog.d(TAG, "method: onAdLoadFailed, reward: ");
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + "method: onAdLoadFailed, reward: " + "}");
            // Unlike the success case, a failure puts the code "0" and the same message into the
            // result info.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, getAdLoadDuration(), "0", "method: onAdLoadFailed, reward: ");
            callbackError(error, 0, "method: onAdLoadFailed, reward: ", resultInfo);
        }

        @Override
        public void onAdShowSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdShowSuccess, reward: ");
            callbackOpen();
        }

        @Override
        public void onAdClose() {
            Yodo1MasLog.d(TAG, "method: onAdClose, reward: ");
            // Every close reports the reward before the close itself. The close button is part of
            // the shown view, so a close comes after a show.
            callbackEarned();
            callbackClose();
        }

        @Override
        public void onAdClick() {
            Yodo1MasLog.d(TAG, "method: onAdClick, reward: ");
            callbackClick();
        }
    };
}
