/*
 * Wraps the Yandex Mobile Ads rewarded ad for the mediation layer. Each load builds a fresh
 * RewardedAd with the configured ad unit and the shared listener. The listener forwards the SDK's
 * load, failure, show, dismiss, reward and click events to the base callbacks. Readiness comes
 * from the SDK's own loaded flag rather than the base status, and leaving the app, returning to it
 * and impressions are only logged.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasYandexRewardAdapter extends Yodo1MasRewardAdapterBase {
    private RewardedAd rewardAd;

    public Yodo1MasYandexRewardAdapter(Yodo1MasAdapterBase.AdId identifier) {
        super(identifier);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Depends on RewardedAd.isLoaded, so readiness follows the SDK's own state, and a null
        // field after destroy reads as not loaded.
        return rewardAd != null && rewardAd.isLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);

        String adUnitId = getAdUnitId();

        // An empty or null ad unit id ends the load before the status changes, so this method
        // sends no request and raises no callback.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Ignores a load while one is in flight, so a second call cannot replace the ad object
        // mid-request.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Each load creates a new RewardedAd and attaches the listener before setting the unit id
        // and sending a plain request with no targeting.
        rewardAd = new RewardedAd(activity);
        rewardAd.setRewardedAdEventListener(rewardListener);
        rewardAd.setAdUnitId(adUnitId);
        rewardAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        if (isRewardAdLoaded()) {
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
        rewardAd = null;
    }

    private final RewardedAdEventListener rewardListener = new RewardedAdEventListener() {
        @Override
        public void onAdLoaded() {
            Yodo1MasLog.d(TAG, "method: onAdLoaded, " + "Reward");
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            String message = "method: onAdFailedToLoad, " + "Reward" + ", error:" + error.toString();
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The SDK's numeric error code goes into the tracking record as text, so code 3
            // becomes "3", and is passed unchanged to callbackError with the SDK description.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, getAdLoadDuration(), "" + error.getCode(), error.getDescription());
            callbackError(masError, error.getCode(), error.getDescription(), resultInfo);
        }

        @Override
        public void onAdShown() {
            Yodo1MasLog.d(TAG, "method: onAdShown, " + "Reward");
            callbackOpen();
        }

        @Override
        public void onAdDismissed() {
            Yodo1MasLog.d(TAG, "method: onAdDismissed, " + "Reward");
            callbackClose();
        }

        @Override
        public void onRewarded(Reward reward) {
            String message = "method: onRewarded, " + "Reward" + ", ad: " + reward;
            Yodo1MasLog.d(TAG, message);
            callbackEarned();
        }

        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked, " + "Reward");
            callbackClick();
        }

        // This event and the next two are only logged and raise no base callback.
        @Override
        public void onLeftApplication() {
            Yodo1MasLog.d(TAG, "method: onAdLeftApplication, " + "Reward");
        }

        @Override
        public void onReturnedToApplication() {
            Yodo1MasLog.d(TAG, "method: onReturnedToApplication, " + "Reward");
        }

        @Override
        public void onImpression(ImpressionData impressionData) {
            Yodo1MasLog.d(TAG, "method: onImpression, " + "Reward");
        }
    };
}
