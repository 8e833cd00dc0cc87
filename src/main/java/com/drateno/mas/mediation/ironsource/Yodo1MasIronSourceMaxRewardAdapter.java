/*
 * Adapts a LevelPlay rewarded unit to the reward adapter base. loadRewardAdvert validates the
 * configured unit id, SDK initialization and the reward status, then builds a LevelPlayRewardedAd
 * that reports to the shared adListener. That listener records revenue and source data in
 * inherited fields on load, clears them on failure or close, and maps each LevelPlay event,
 * including the reward grant, to a base callback. Showing goes through isRewardAdLoaded, so the
 * rewarded ad is only shown after the most recent ad object has finished loading.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

/**
 * Bridges one LevelPlay rewarded unit into the Drateno reward base. A new LevelPlay ad object is
 * created on every load.
 */
public class Yodo1MasIronSourceMaxRewardAdapter extends Yodo1MasRewardAdapterBase {

    public Yodo1MasIronSourceMaxRewardAdapter(AdId adId) {
        super(adId);
    }

    /**
     * Stays null until a load gets past all guards, and is overwritten by each new load, so only
     * the latest request can be checked or shown.
     */
    private LevelPlayRewardedAd rewardedAd;

    /**
     * A single listener serves every rewarded ad object this adapter creates, so every callback
     * writes into the same inherited fields.
     */
    private final LevelPlayRewardedAdListener adListener = new LevelPlayRewardedAdListener() {
        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            String msg = "method: onAdLoaded" + ", reward, AdUnitId: " + adInfo.getAdUnitId() + ", NetworkName: " + adInfo.getAdNetwork();
            Yodo1MasLog.d(TAG, msg);
            adSource = adInfo.getAdNetwork();
            // Price is the revenue multiplied by 1000; a reported revenue of 0.004 yields a price
            // of 4.0, while the revenue field stores 0.004 as is.
            price = adInfo.getRevenue() * 1000;

            adNetworkUnitId = adInfo.getAdUnitId();
            adSourceUnitId = adInfo.getInstanceId();
            revenue = adInfo.getRevenue();
            // The precision maps to exact only for the string "BID"; null or any other string
            // gives publisher_defined.
            revenuePrecision = TextUtils.equals("BID",adInfo.getPrecision()) ? "exact":"publisher_defined";

            // The tracking record takes its unit id from the LevelPlay ad info and its duration
            // from getAdLoadDuration, and callbackLoad receives it.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode,adSource,adNetworkUnitId,true,getAdLoadDuration(),null,null);

            callbackLoad(adRequestResult);
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError adError) {
            String msg = "method: onAdLoadFailed" + ", reward, AdUnitId: " + adError.getAdUnitId() +
                    ", errorCode: " + adError.getErrorCode() +
                    " errorMessage: " + adError.getErrorMessage();
            Yodo1MasLog.d(TAG, msg);
            price = 0;
            adSource = "";

            // Load failures share the -600202 code with the uninitialized-SDK path in
            // loadRewardAdvert, and display failures use -600201 instead.
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            // A failure carries no ad info, so the configured unit id is used, and no ad source
            // (one from an earlier successful load is cleared above).
            adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode,adSource,getAdUnitId(),false,getAdLoadDuration(),adError.getErrorCode() + "",adError.getErrorMessage());
            callbackError(masError, adError.getErrorCode(), adError.getErrorMessage(), adRequestResult);
        }


        @Override
        public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
            // The interface's default implementation is invoked first, and the adapter's own
            // logging and error report follow.
            LevelPlayRewardedAdListener.super.onAdDisplayFailed(adError, adInfo);
            String msg = "method: onAdDisplayFailed" + ", reward, AdUnitId: " + adError.getAdUnitId() +
                    ", errorCode: " + adError.getErrorCode() +
                    " errorMessage: " + adError.getErrorMessage();
            Yodo1MasLog.d(TAG, msg);

            // Only price is cleared, so revenue and adSource keep their loaded values, and
            // callbackError gets no request record.
            price = 0;
            Yodo1MasError masError = new Yodo1MasError(-600201, TAG + ":{" + msg + "}");
            callbackError(masError, adError.getErrorCode(), adError.getErrorMessage(), null);
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            String msg = "method: onAdDisplayed" + ", reward, AdUnitId: " + adInfo.getAdUnitId() + ", NetworkName: " + adInfo.getAdNetwork();
            Yodo1MasLog.d(TAG, msg);
            // Display is reported to the base as an open event and leaves all revenue fields
            // untouched.
            callbackOpen();
        }

        @Override
        public void onAdClicked(LevelPlayAdInfo adInfo) {
            LevelPlayRewardedAdListener.super.onAdClicked(adInfo);
            Yodo1MasLog.d(TAG,"onAdClicked: ");
            callbackClick();
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo adInfo) {
            LevelPlayRewardedAdListener.super.onAdClosed(adInfo);
            String msg = "method: onAdClosed" + ", reward, AdUnitId: " + adInfo.getAdUnitId() + ", NetworkName: " + adInfo.getAdNetwork();
            Yodo1MasLog.d(TAG, msg);
            // Closing zeroes price and revenue, and they hold those values until a later
            // onAdLoaded fills them in again.
            price = 0;
            revenue = 0;

            callbackClose();
        }

        @Override
        public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
            String msg = "method: onAdRewarded" + ", reward, AdUnitId: " + adInfo.getAdUnitId() + ", NetworkName: " + adInfo.getAdNetwork();
            Yodo1MasLog.d(TAG, msg);

            // The earned callback fires without reading the reward's name or amount, and the
            // adInfo is only logged.
            callbackEarned();
        }

    };

    @Override
    public void destroy() {
        // Only delegates to the base teardown.
        super.destroy();
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Returns false while no ad object exists or the latest one is still loading, and in that
        // case showRewardAdvertFromActivity shows nothing.
        return rewardedAd != null && rewardedAd.isAdReady();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        // The base load runs unconditionally, before the unit id, initialization and status checks
        // that may return early.
        super.loadRewardAdvert(activity);

        String adUnitId = getAdUnitId();
        // An empty or null unit id returns with no callback, and neither the status nor the ad
        // object changes.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }


        // When the network is not initialized, the failure is tracked with a duration of 0 and
        // reported with error code 0 before any LOADING status is set.
        if (!isNetworkInited()) {
            Yodo1MasLog.d(TAG, "method: loadRewardAdvert, the IRONSOURCE mediation sdk has not been initialized yet ");
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{method: loadRewardAdvert, the IRONSOURCE mediation sdk has not been initialized yet }");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, 0, null, "Yodo1Mas IRONSOURCE mediation error: the ironsource mediation sdk has not been initialized yet");
            callbackError(masError, 0, "Yodo1Mas IRONSOURCE mediation error: the ironsource mediation sdk has not been initialized yet", adRequestResult);
            return;
        }


        // A call made during an active load returns here and leaves the pending ad object in
        // place.
        if (rewardStatus == AdvertStatus.LOADING) {
            return;
        }


        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");

        rewardStatus = AdvertStatus.LOADING;
        // The load start time is recorded right after the status switches to LOADING and before
        // the request goes out.
        adLoadStartTimeStamp = System.currentTimeMillis();

        rewardedAd = new LevelPlayRewardedAd(adUnitId);
        // Setting the listener before loadAd ensures the load result of this object is delivered
        // to adListener.
        rewardedAd.setListener(adListener);
        rewardedAd.loadAd();

    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            // An empty placement shows the ad without one, and any other value is handed to
            // LevelPlay. If isRewardAdLoaded is false, the call does nothing.
            if (TextUtils.isEmpty(rewardPlacement)) {
                rewardedAd.showAd(activity);
            } else {
                rewardedAd.showAd(activity,rewardPlacement);
            }
        }

    }
}
