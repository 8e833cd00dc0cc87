/*
 * Adapts the older AppLovin incentivized interstitial to the rewarded-ad base class.
 * loadRewardAdvert creates a fresh interstitial and preloads it with rewardLoadListener, which
 * reports load success or failure. showRewardAdvertFromActivity passes the other four listeners to
 * show, so display, playback, click and reward events arrive only for ads shown through that
 * method. The earned callback is sent when video playback ends, while the reward-validation
 * listener only logs. No ad-unit id is given to the SDK; getAdUnitId appears only in request
 * results.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.Map;

public class Yodo1MasAppLovinRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Replaced by a new instance on each load that passes the LOADING guard; null before the first
     * load.
     */
    private AppLovinIncentivizedInterstitial rewardAd;

    public Yodo1MasAppLovinRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    // Load Listener
    private final AppLovinAdLoadListener rewardLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            String msg = "method: adReceived, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);

            // The request result has no waterfall here, and its error fields are null on success.
            Yodo1MasAdRequestResultInfo yodo1MediationAdRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(yodo1MediationAdRequestResult);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String msg = "method: failedToReceiveAd, error: " + errorCode;
            Yodo1MasLog.d(TAG, msg);

            // Uses the same -600202 load-failure code as the MAX adapter; the log message also
            // serves as the error message.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":" + "{" + msg + "}");
            Yodo1MasAdRequestResultInfo yodo1MediationAdRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode, getAdUnitId(), false, getAdLoadDuration(), errorCode + "", msg);
            // The SDK's integer code is passed both raw and as a string inside the request result.
            callbackError(error, errorCode, msg, yodo1MediationAdRequestResult);
        }
    };

    // Play Listener
    private final AppLovinAdVideoPlaybackListener rewardPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            String msg = "method: videoPlaybackBegan, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            String msg = "method: videoPlaybackEnded, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            // Called on every playback end, whatever percentViewed and fullyWatched hold; no other
            // listener in this adapter calls callbackEarned.
            callbackEarned();
        }
    };

    // Display Listener
    private final AppLovinAdDisplayListener rewardDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            String msg = "method: adDisplayed, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            // Only open, close and click reach the base class from display and click events; the
            // ad id number is logged only.
            callbackOpen();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            String msg = "method: adHidden, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            callbackClose();
        }
    };

    // Click Listener
    private final AppLovinAdClickListener rewardClickListener = appLovinAd -> {
        String msg = "method: adClicked, reward: " + appLovinAd.getAdIdNumber();
        Yodo1MasLog.d(TAG, msg);
        callbackClick();
    };

    /**
     * Validation outcomes are logged and have no effect on callbacks.
     */
    private final AppLovinAdRewardListener rewardedListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            String msg = "method: userRewardVerified, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            String msg = "method: userOverQuota, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            String msg = "method: userRewardRejected, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            String msg = "method: validationRequestFailed, reward: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }
    };

    @Override
    public boolean isRewardAdLoaded() {
        // Needs both an instance and the SDK reporting it ready to display.
        return rewardAd != null && rewardAd.isAdReadyToDisplay();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);

        // Unlike the MAX adapter there is no ad-id check, so a load starts even without a
        // configured unit id.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        // Recorded before the interstitial is created, so creation time counts toward the load
        // duration.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Each load creates a new interstitial, and the previous instance is no longer referenced.
        rewardAd = AppLovinIncentivizedInterstitial.create(activity);
        rewardAd.preload(rewardLoadListener);
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // A call without a ready ad returns silently with no error callback.
        if (!isRewardAdLoaded()) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");

        // The event listeners are attached here at show time, not at load, and the given activity
        // hosts the ad.
        rewardAd.show(activity, rewardedListener, rewardPlayListener, rewardDisplayListener, rewardClickListener);
    }
}
