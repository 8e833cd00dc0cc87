/*
 * Loads and shows InMobi rewarded ads through an InMobiInterstitial and turns the SDK's listener
 * events into the base class callbacks. loadRewardAdvert checks the ad unit id and the SDK state,
 * marks the adapter LOADING, records the start time and creates a fresh InMobiInterstitial bound
 * to rewardListener. The listener then reports load success or failure together with a tracking
 * record. showRewardAdvertFromActivity shows the ad only when the current object reports ready,
 * and the display, click, reward and dismiss events are forwarded as open, click, earned and close
 * callbacks.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.Map;

public class Yodo1MasInMobiRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Null until the first load that passes the checks in loadRewardAdvert, and replaced by a new
     * object on each such load; isRewardAdLoaded treats null as not loaded.
     */
    private InMobiInterstitial rewardAd;

    /**
     * Shared by every InMobiInterstitial this adapter creates; no callback inspects which ad
     * object raised the event, so each one only forwards to the base class.
     */
    private final InterstitialAdEventListener rewardListener = new InterstitialAdEventListener() {

        @Override
        public void onAdClicked(InMobiInterstitial reward, Map<Object, Object> map) {
            callbackClick();
        }

        @Override
        public void onAdDismissed(InMobiInterstitial reward) {
            String message = "method: onAdDismissed, reward: " + reward;
            Yodo1MasLog.d(TAG, message);
            callbackClose();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial reward) {
            String message = "method: onAdDisplayFailed, reward: " + reward;
            Yodo1MasLog.d(TAG, message);

            // Display failures use -600201 and pass no tracking record, while load failures below
            // use -600202 and pass one.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackError(error, 0, message, null);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial reward, AdMetaInfo adMetaInfo) {
            String message = "method: onAdDisplayed, reward: " + reward + ", metaInfo: " + adMetaInfo;
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial reward, InMobiAdRequestStatus status) {
            String message = "method: onAdLoadFailed, reward: " + reward + ", status: " + status;
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The ordinal of the status code enum is the numeric code reported, sent as a string
            // in the tracking record and as the int code passed to callbackError.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, getAdLoadDuration(), status.getStatusCode().ordinal() + "", status.getMessage());
            callbackError(error, status.getStatusCode().ordinal(), status.getMessage(), adRequestResult);
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial reward, AdMetaInfo adMetaInfo) {
            // Runs the SDK listener's own handling first, then logs and builds the success record
            // that callbackLoad receives.
            super.onAdLoadSucceeded(reward, adMetaInfo);
            String message = "method: onAdLoadSucceeded, reward: " + reward + ", adMetaInfo: " + adMetaInfo;
            Yodo1MasLog.d(TAG, message);
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial reward, Map<Object, Object> map) {
            String message = "method: onRewardsUnlocked, reward: " + reward + ", map: " + map;
            Yodo1MasLog.d(TAG, message);
            callbackEarned();
        }

    };

    public Yodo1MasInMobiRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // The null check covers the state before any load; isReady then decides whether the
        // current object has an ad available to show.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);
        String adUnitId = getAdUnitId();
        // An empty ad unit id ends the load silently with no error callback, unlike the
        // uninitialized-SDK case below, which reports -600202.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        if (!isNetworkInited()) {
            Yodo1MasLog.d(TAG, "method: loadRewardAdvert, the inmobi sdk has not been initialized yet ");
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{method: loadRewardAdvert, the inmobi sdk has not been initialized yet }");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, 0, null, "Yodo1Mas Inmobi network error: the inmobi sdk has not been initialized yet");
            callbackError(error, 0, "Yodo1Mas Inmobi network error: the inmobi sdk has not been initialized yet", adRequestResult);
            return;
        }
        // A request already in flight is not restarted, so repeated calls while LOADING create no
        // second ad object.
        if (rewardStatus == AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = AdvertStatus.LOADING;

        // Taken before the ad object is built, so the load duration covers the whole request.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Long.parseLong throws NumberFormatException unless the id is a decimal number, e.g.
        // "1234567890" parses but "abc" does not; the application context is passed rather than
        // the Activity itself.
        rewardAd = new InMobiInterstitial(activity.getApplicationContext(), Long.parseLong(adUnitId), rewardListener);
        rewardAd.load();
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // When no ready ad exists, nothing is shown and no error callback is raised.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");

            rewardAd.show();
        }
    }
}
