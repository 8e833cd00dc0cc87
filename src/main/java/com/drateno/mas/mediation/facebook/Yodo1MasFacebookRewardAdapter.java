/*
 * Wraps a Facebook Audience Network rewarded video behind the SDK's reward adapter base, with a
 * new RewardedVideoAd per load, a show only when it is loaded, and its release on destroy.
 * rewardListener maps Facebook events to base callbacks: load success and errors carry request
 * result info, closing maps to close, video completion to the earned reward, and clicks to click.
 * The open callback is raised from onLoggingImpression.
 */
package com.drateno.mas.mediation.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasFacebookRewardAdapter extends Yodo1MasRewardAdapterBase {
    private RewardedVideoAd rewardAd;

    public Yodo1MasFacebookRewardAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // False before any load, after destroy, and until Facebook reports the ad loaded.
        return rewardAd != null && rewardAd.isAdLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        // The base is told of the request before the early returns below.
        super.loadRewardAdvert(activity);

        final String adUnitId = getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Requests that arrive during a load are ignored, so only one load runs at a time.
        if (rewardStatus == AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Replaces any earlier ad object with a new one for this activity and unit id.
        rewardAd = new RewardedVideoAd(activity, adUnitId);
        // The listener travels in the load config, so its events belong to the ad loaded here.
        rewardAd.loadAd(rewardAd.buildLoadAdConfig().withAdListener(rewardListener).build());
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // When no ad is loaded, the method does nothing beyond the base call.
        if (this.isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        // Nulling the field makes isRewardAdLoaded false until the next load.
        rewardAd = null;
    }


    private final RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            String message = "method: onAdLoaded, reward: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, ad.getPlacementId(), true, getAdLoadDuration(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String message = "method: onError, reward: " + ad.getPlacementId() + ", error: " + adError.getErrorMessage();
            Yodo1MasLog.d(TAG, message);

            // Load errors use code -600202 and carry the Facebook error message in the text.
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The int error code becomes a string by concatenation, so a code of 7 becomes "7";
            // success passes null for both.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, ad.getPlacementId(), false, getAdLoadDuration(), adError.getErrorCode() + "", adError.getErrorMessage());
            callbackError(masError, adError.getErrorCode(), adError.getErrorMessage(), resultInfo);
        }

        @Override
        public void onRewardedVideoClosed() {
            String message = "method: onRewardedVideoClosed";
            Yodo1MasLog.d(TAG, message);

            callbackClose();
        }

        @Override
        public void onRewardedVideoCompleted() {
            String message = "method: onRewardedVideoCompleted";
            Yodo1MasLog.d(TAG, message);

            // The reward is reported from video completion, an event separate from the close
            // callback above.
            callbackEarned();
        }

        @Override
        public void onAdClicked(Ad ad) {
            String message = "method: onAdClicked, reward: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

            callbackClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            String message = "method: onLoggingImpression, reward: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

            // Opening is reported when Facebook logs the impression.
            callbackOpen();
        }
    };
}
