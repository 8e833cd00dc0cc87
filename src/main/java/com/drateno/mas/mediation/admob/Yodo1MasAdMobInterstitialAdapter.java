/*
 * Wraps a Google Mobile Ads interstitial for the base interstitial adapter. loadInterstitialAdvert
 * starts InterstitialAd.load with the shared request. The load callback then stores the ad,
 * records the source network and unit ids, builds a request-tracking result and reports either the
 * load or an error. showInterstitialAdvertFromActivity shows the stored ad only when
 * isInterstitialAdLoaded agrees. The show callback is attached to each loaded ad and reports open,
 * click, close and show failure. Price and revenue are shared fields: the paid-event listener sets
 * them, and close, show failure and load failure zero them.
 */
package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasAdMobInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    /**
     * Stays null until the first successful load and is replaced on each later one. Nothing here
     * sets it back to null, so the loaded check also relies on the base class state.
     */
    private InterstitialAd interstitialAd;
    /**
     * listen to the interstitial ad display status
     */
    private final FullScreenContentCallback interstitialShowListener = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            callbackClick();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // interstitialAd is non-null here, because only onAdLoaded attaches this callback, and
            // it stores the ad in the same step.
            String message = Yodo1MasAdMobUtils.getFormatString("onAdDismissedFullScreenContent", "interstitial", interstitialAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
            // Price and revenue are cleared so the values of the ad just shown are not kept for
            // the next one.
            price = 0.0;
            revenue = 0.0;

            callbackClose();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToShowFullScreenContent", "interstitial", adError);
            Yodo1MasLog.d(TAG, message);
            price = 0.0;
            revenue = 0.0;
            // A show failure is reported with -600201 and a load failure with -600202. The SDK
            // code and message are passed on beside the wrapped error.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackError(error, adError.getCode(), adError.getMessage(), null);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            String message = Yodo1MasAdMobUtils.getFormatString("onAdShowedFullScreenContent", "interstitial", interstitialAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);

            callbackOpen();
        }
    };

    private final InterstitialAdLoadCallback interstitialLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);

            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToLoad", "interstitial", adError);
            Yodo1MasLog.d(TAG, message);
            price = 0.0;
            revenue = 0.0;
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // For an AdMob-mediation code the tracking result also records adSource; otherwise the
            // other variant records only code, unit id and duration. The SDK error code is turned
            // into a String by concatenation.
            if (Yodo1MasAdMobUtils.isAdmobMediation(advertCode)) {
                adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(
                        Yodo1Mas.AdType.Interstitial,
                        advertCode,
                        adSource,
                        getAdUnitId(),
                        false,
                        getAdLoadDuration(),
                        ""+adError.getCode(),
                        adError.getMessage());
            } else {
                adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                        Yodo1Mas.AdType.Interstitial,
                        advertCode,
                        getAdUnitId(),
                        false,
                        getAdLoadDuration(),
                        ""+adError.getCode(),
                        adError.getMessage());
            }

            callbackError(error, adError.getCode(), adError.getMessage(), adRequestResult);
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            // Both listeners are set before the ad is stored, so any later show reports through
            // this adapter.
            ad.setFullScreenContentCallback(interstitialShowListener);
            ad.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Example: 1500 micros gives revenue 1500 × 1e-06 = 0.0015 and price 0.0015 ×
                    // 1000 = 1.5. Revenue is pushed at once only when isMax; otherwise it just
                    // stays in the fields.
                    revenue = adValue.getValueMicros() * 1e-06;
                    price = revenue * 1000;
                    revenuePrecision = Yodo1MasAdMobUtils.getRevenuePrecision(adValue.getPrecisionType());
                    if (isMax) {
                        callbackPayRevenue();
                    }
                }
            });
            interstitialAd = ad;

            // The response info gives the network that served the ad and that network's unit id.
            // adNetworkUnitId holds the AdMob unit itself.
            adSource = Yodo1MasAdMobUtils.getAdSourceName(interstitialAd.getResponseInfo());
            adNetworkUnitId = ad.getAdUnitId();
            adSourceUnitId = Yodo1MasAdMobUtils.getAdSourceUnitId(interstitialAd.getResponseInfo(), Yodo1MasAdMobInterstitialAdapter.this);
            String message = Yodo1MasAdMobUtils.getFormatString("onAdLoaded", "interstitial", interstitialAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);

            if (Yodo1MasAdMobUtils.isAdmobMediation(advertCode)) {
                adRequestResult = Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(
                        Yodo1Mas.AdType.Interstitial,
                        advertCode,
                        adSource,
                        ad.getAdUnitId(),
                        true,
                        getAdLoadDuration(),
                        null,
                        null);
            } else {
                adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                        Yodo1Mas.AdType.Interstitial,
                        advertCode,
                        ad.getAdUnitId(),
                        true,
                        getAdLoadDuration(),
                        null,
                        null);
            }

            // On success the tracking result carries null for both error code and message.
            callbackLoad(adRequestResult);
        }
    };

    public Yodo1MasAdMobInterstitialAdapter(Yodo1MasAdapterBase.AdId adConfig) {
        super(adConfig);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Both checks must pass: a stored ad object and the base class loaded state.
        return interstitialAd != null && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(final Activity activity) {
        super.loadInterstitialAdvert(activity);

        String adUnitId = getAdUnitId();
        // With an empty unit id the method returns without any callback, so the caller hears
        // nothing.
        if (TextUtils.isEmpty(adUnitId)) return;
        // A call made while a load is still pending is dropped, so only one request is in flight.
        if (interstitialStatus == AdvertStatus.LOADING) return;

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        interstitialStatus = AdvertStatus.LOADING;
        // The start time is taken just before the request and after the status is set to LOADING.
        adLoadStartTimeStamp = System.currentTimeMillis();
        InterstitialAd.load(activity, adUnitId, Yodo1MasAdMobAdapter.buildRequest(), interstitialLoadListener);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // When no ad is loaded, nothing is shown and this method sends no callback.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show(activity);
        }
    }
}
