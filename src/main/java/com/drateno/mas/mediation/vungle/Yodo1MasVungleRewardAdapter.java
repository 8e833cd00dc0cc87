/*
 * Adapts the Vungle SDK's rewarded video to the mediation layer's reward adapter base class. The
 * SDK keeps the loaded ad itself, keyed by placement id, so this class stores no ad object. It
 * loads with Vungle.loadAd, checks readiness with Vungle.canPlayAd and plays with Vungle.playAd,
 * each using getAdUnitId(). Two listener fields turn SDK events into base-class callbacks:
 * loadListener reports load results with timing data, and adsListener reports open, close, click,
 * reward and play errors. rewardStatus is set to LOADING before each request and keeps requests
 * from overlapping.
 */
package com.drateno.mas.mediation.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasVungleRewardAdapter extends Yodo1MasRewardAdapterBase {

    public Yodo1MasVungleRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        String placementId = getAdUnitId();
        // An empty placement id returns false without asking the SDK, which also stops
        // showRewardAdvertFromActivity from playing.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);
        String placementId = getAdUnitId();
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        // Only one request is in flight at a time; a second call while LOADING returns without
        // logging or a callback.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Start time for getAdLoadDuration(), which both load callbacks put into the
        // request-result info.
        adLoadStartTimeStamp = System.currentTimeMillis();
        Vungle.loadAd(placementId, loadListener);
    }

    private final LoadAdCallback loadListener = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            String msg = "method: onAdLoad, placementId: " + id + "}";
            Yodo1MasLog.d(TAG, msg);
            // Success info carries the placement id from the SDK, with null error code and
            // message.
            Yodo1MasAdRequestResultInfo infoObject = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, id, true, getAdLoadDuration(), null, null);
            callbackLoad(infoObject);
        }

        @Override
        public void onError(String id, VungleException cause) {
            String msg = "method: onError, placementId: " + id + "exception: " + cause.toString() + "}";
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            // The numeric exception code is turned into a string for the info object with + "",
            // and is also passed as a number to callbackError.
            Yodo1MasAdRequestResultInfo infoObject = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, id, false, getAdLoadDuration(), cause.getExceptionCode() + "", cause.getLocalizedMessage());
            callbackError(error, cause.getExceptionCode(), cause.getLocalizedMessage(), infoObject);
        }
    };

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // When no ad is ready the call does nothing, with no error callback.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            Vungle.playAd(getAdUnitId(), null, adsListener);
        }
    }

    private final PlayAdCallback adsListener = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            String msg = "method: onAdStart, placementId: " + id + "}";
            Yodo1MasLog.d(TAG, msg);
            callbackOpen();
        }

        @Override
        public void onAdEnd(String id) {
            // Close is reported from the one-argument onAdEnd; the three-argument overload below
            // does nothing.
            String msg = "method: onEnd, placementId: " + id + "}";
            Yodo1MasLog.d(TAG, msg);
            callbackClose();
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onAdClick(String id) {
            String msg = "method: onAdClick, placementId: " + id + "}";
            Yodo1MasLog.d(TAG, msg);
            callbackClick();
        }

        @Override
        public void creativeId(String creativeId) {
            String msg = "method: creativeId, creativeId: " + creativeId + "}";
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void onAdLeftApplication(String id) {

        }

        @Override
        public void onAdRewarded(String id) {
            String msg = "method: onAdRewarded, placementId: " + id + "}";
            Yodo1MasLog.d(TAG, msg);
            // The reward is reported apart from close, so callbackEarned and callbackClose arrive
            // as separate events.
            callbackEarned();
        }

        @Override
        public void onAdViewed(String id) {
        }

        @Override
        public void onError(String id, VungleException cause) {
            String msg = "method: onError, placementId: " + id + "exception: " + cause.toString() + "}";
            Yodo1MasLog.d(TAG, msg);
            // Play errors use -600201 and load errors -600202; play errors pass null info because
            // no load request is being tracked here.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + msg + "}");
            callbackError(error, cause.getExceptionCode(), cause.getLocalizedMessage(), null);
        }
    };
}
