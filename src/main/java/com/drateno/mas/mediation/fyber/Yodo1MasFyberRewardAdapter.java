/*
 * Loads and shows a Fyber (Inneractive) rewarded video for the mediation layer, and turns the
 * SDK's callbacks into the base adapter's callbacks. loadRewardAdvert builds a new ad spot with
 * one fullscreen unit controller, attaches the three listener fields to it and requests an ad. The
 * request listener reports load success or failure with tracking data, the events listener reports
 * clicks and dismissal, and the rewarded listener reports the earned reward. The spot is kept in
 * rewardAd, which isRewardAdLoaded, showRewardAdvertFromActivity and destroy all read, so show
 * does nothing until a load has made the spot ready.
 */
package com.drateno.mas.mediation.fyber;

import android.app.Activity;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasFyberRewardAdapter extends Yodo1MasRewardAdapterBase {
    private InneractiveAdSpot rewardAd;
    /**
     * Receives the outcome of requestAd; both branches store a tracking record in adRequestResult,
     * including the value of getAdLoadDuration, before handing it to the base callback.
     */
    private final InneractiveAdSpot.RequestListener rewardListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
            Yodo1MasLog.d(TAG, "method: onInneractiveSuccessfulAdRequest, reward: ");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode,
                    getAdUnitId(),
                    true,
                    getAdLoadDuration(),
                    null,
                    null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
            String message = "method: onInneractiveFailedAdRequest, reward errorCode:" + inneractiveErrorCode.name();
            Yodo1MasLog.d(TAG, message);
            // Failures use the fixed mediation code -600202, while the SDK error's enum ordinal
            // serves as the network code, both as text and as int; an error whose ordinal is 4
            // gives "4" in the tracking record and 4 in callbackError.
            Yodo1MasError loadError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode,
                    getAdUnitId(),
                    false,
                    getAdLoadDuration(),
                    inneractiveErrorCode.ordinal() + "",
                    message);
            callbackError(loadError, inneractiveErrorCode.ordinal(), message, adRequestResult);
        }
    };
    /**
     * Only click and dismissal reach the base adapter; the impression, external-app, browser-close
     * and display-error events are only logged.
     */
    private final InneractiveFullscreenAdEventsListener eventsListener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
            Yodo1MasLog.d(TAG, "method: onAdImpression, reward: ");
        }

        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
            Yodo1MasLog.d(TAG, "method: onAdClicked, reward: ");
            callbackClick();
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
            Yodo1MasLog.d(TAG, "method: onAdWillOpenExternalApp, reward: ");
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
            Yodo1MasLog.d(TAG, "method: onAdWillCloseInternalBrowser, reward: ");
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot adSpot) {
            Yodo1MasLog.d(TAG, "method: onAdDismissed, reward: ");
            callbackClose();
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            Yodo1MasLog.d(TAG, "method: onAdEnteredErrorState, reward: ");
        }
    };
    /**
     * Passes the SDK's reward grant straight to callbackEarned at the moment it arrives, not at
     * dismissal.
     */
    private final InneractiveFullScreenAdRewardedListener earnedListener = new InneractiveFullScreenAdRewardedListener() {
        @Override
        public void onAdRewarded(InneractiveAdSpot adSpot) {
            Yodo1MasLog.d(TAG, "method: onAdRewarded, reward: ");
            callbackEarned();
        }
    };

    public Yodo1MasFyberRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the SDK spot before dropping the reference, so isRewardAdLoaded returns false
        // until a new load.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = null;
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Loaded means a spot exists and the SDK reports it ready; a spot still waiting on its
        // request, or one whose request failed, gives false.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);
        String adUnitId = getAdUnitId();
        // Without a unit id nothing is requested and no callback fires.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // Repeated calls are ignored while a request is in flight, so only one spot is requested
        // at a time.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Marks the start of this load attempt, before the spot is created and requested.
        adLoadStartTimeStamp = System.currentTimeMillis();

        InneractiveFullscreenUnitController fullscreen = new InneractiveFullscreenUnitController();
        fullscreen.setRewardedListener(earnedListener);
        fullscreen.setEventsListener(eventsListener);

        InneractiveAdRequest request = new InneractiveAdRequest(adUnitId);
        // Each load creates a new spot and overwrites rewardAd with it.
        rewardAd = InneractiveAdSpotManager.get().createSpot();
        rewardAd.addUnitController(fullscreen);
        // The listeners are attached before requestAd, so the request's result cannot arrive
        // before a listener is in place.
        rewardAd.setRequestListener(rewardListener);
        rewardAd.requestAd(request);
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            // The cast holds because load attaches exactly one controller, a fullscreen one, to
            // every spot it creates.
            InneractiveFullscreenUnitController fullscreen = (InneractiveFullscreenUnitController) rewardAd.getSelectedUnitController();
            fullscreen.show(activity);
            // Open is reported right after show is called, not from an SDK event; onAdImpression
            // only logs.
            callbackOpen();
        }
    }
}
