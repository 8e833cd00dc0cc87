/*
 * Loads and shows Yandex interstitial ads for the mediation layer. Each load builds a fresh
 * InterstitialAd with interstitialListener and the unit id from getAdUnitId(), and readiness is
 * read from the SDK's isLoaded on that instance. The listener turns load results into
 * request-result info for callbackLoad or callbackError. It turns shown, dismissed and clicked
 * events into callbackOpen, callbackClose and callbackClick. interstitialStatus blocks a new load
 * while one is LOADING, and destroy() releases the current ad.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasYandexInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    /**
     * Replaced on each load; null before the first load and after destroy().
     */
    private InterstitialAd interstitialAd;

    public Yodo1MasYandexInterstitialAdapter(Yodo1MasAdapterBase.AdId id) {
        super(id);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // False before any load, after destroy(), and while the SDK has not finished loading the
        // current instance.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        String adUnitId = getAdUnitId();
        // An empty unit id ends the call with no request and no callback.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Start time for getAdLoadDuration() in both load callbacks.
        adLoadStartTimeStamp = System.currentTimeMillis();
        interstitialAd = new InterstitialAd(activity);
        // Listener and unit id are set before loadAd so the load result reaches
        // interstitialListener.
        interstitialAd.setInterstitialAdEventListener(interstitialListener);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // Showing with no loaded ad does nothing and reports no error.
        if (isInterstitialAdLoaded()) {
            interstitialAd.show();
        }
    }

    private final InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoaded() {
            Yodo1MasLog.d(TAG, "method: onAdLoaded, Interstitial");
            // The SDK callback carries no id, so the unit id is read again with getAdUnitId().
            Yodo1MasAdRequestResultInfo infoObject = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(infoObject);
        }

        @Override
        public void onAdFailedToLoad(AdRequestError adRequestError) {
            String msg = "method: onAdFailedToLoad, Interstitial, error:" + adRequestError;
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            // The error code goes into the info object as a string and to callbackError as a
            // number, with the description in both.
            Yodo1MasAdRequestResultInfo infoObject = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), adRequestError.getCode() + "", adRequestError.getDescription());
            callbackError(error, adRequestError.getCode(), adRequestError.getDescription(), infoObject);
        }

        @Override
        public void onAdShown() {
            Yodo1MasLog.d(TAG, "method: onAdShown, Interstitial");

            // Open is reported on onAdShown; onImpression only logs.
            callbackOpen();
        }

        @Override
        public void onAdDismissed() {
            Yodo1MasLog.d(TAG, "method: onAdDismissed, Interstitial");

            callbackClose();
        }

        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked, Interstitial");

            callbackClick();
        }

        @Override
        public void onLeftApplication() {
            Yodo1MasLog.d(TAG, "method: onLeftApplication, Interstitial");
        }

        @Override
        public void onReturnedToApplication() {
            Yodo1MasLog.d(TAG, "method: onReturnedToApplication, Interstitial");
        }

        @Override
        public void onImpression(ImpressionData impressionData) {
            Yodo1MasLog.d(TAG, "method: onImpression, Interstitial");
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Cleared even when already null, so isInterstitialAdLoaded() returns false afterwards.
        interstitialAd = null;
    }
}
