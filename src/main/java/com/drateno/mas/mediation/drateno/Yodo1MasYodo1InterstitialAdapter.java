/*
 * Serves interstitial ads through the in-house interstitial view and turns that view's events into
 * the base adapter's load, failure, open, close and click callbacks. One view is created lazily on
 * the first load and reused for every later load until destroy removes it and clears the field. A
 * load is skipped when interstitials are not configured or a request is already in flight. Showing
 * happens only when the view exists and the base reports the ad as loaded.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1InterAdView;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasYodo1InterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    private Yodo1InterAdView interstitialAd;

    public Yodo1MasYodo1InterstitialAdapter(Yodo1MasAdapterBase.AdId identifier) {
        super(identifier);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // The null check keeps show from dereferencing a view that destroy has already cleared.
        return interstitialAd != null && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        // Returns without a status change when interstitials are not configured, so this method
        // reports no load result in that case.
        if (!Yodo1MasHelper.getInstance().isAdsConfigured(Yodo1Mas.AdType.Interstitial))
            return;

        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");

        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Recorded just before the request, so the duration sent with the success or failure
        // result covers only this load.
        adLoadStartTimeStamp = System.currentTimeMillis();

        if (interstitialAd == null) {
            interstitialAd = new Yodo1InterAdView(activity);
            interstitialAd.setOnYodo1AdsCallback(interstitialListener);
        }

        interstitialAd.loadAds(activity);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.showYodo1Ads(activity);

        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            // The view is removed before the reference is dropped; the null check covers destroy
            // being called before any load.
            interstitialAd.removeYodo1Ads();
        }
        interstitialAd = null;
    }

    private final Yodo1InterAdView.OnYodo1AdsCallBack interstitialListener = new Yodo1InterAdView.OnYodo1AdsCallBack() {

        @Override
        public void onAdLoadSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdLoadSuccess, interstitial: ");
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void onAdLoadFailed() {

            Yodo1MasLog.d(TAG, "method: onAdLoadFailed, interstitial: ");
            // The view gives no error detail, so the failure is reported with a fixed error code,
            // network code 0 and the method text as the message.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + "method: onAdLoadFailed, interstitial: " + "}");
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), "0", "method: onAdLoadFailed, interstitial: ");
            callbackError(error, 0, "method: onAdLoadFailed, interstitial: ", resultInfo);
        }

        @Override
        public void onAdShowSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdShowSuccess, interstitial: ");
            callbackOpen();
        }

        @Override
        public void onAdClose() {
            Yodo1MasLog.d(TAG, "method: onAdClose, interstitial: ");
            callbackClose();
        }

        @Override
        public void onAdClick() {
            Yodo1MasLog.d(TAG, "method: onAdClick, interstitial: ");
            callbackClick();
        }

    };

}
