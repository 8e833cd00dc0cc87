/*
 * Wraps a Facebook Audience Network interstitial behind the SDK's interstitial adapter base.
 * loadInterstitialAdvert creates a new InterstitialAd for the configured unit id and loads it with
 * interstitialListener attached through the load config. showInterstitialAdvertFromActivity shows
 * it only when isInterstitialAdLoaded holds, and destroy releases it. The listener turns
 * Facebook's load, error, display, dismiss and click events into the base callbacks, building
 * request result info with Yodo1MasAdRequestTrackUtil for load success and load error.
 */
package com.drateno.mas.mediation.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasFacebookInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    private InterstitialAd interstitialAd;

    public Yodo1MasFacebookInterstitialAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // False before any load, after destroy, and until Facebook reports the ad loaded.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        // The base is told of the request before the early returns below.
        super.loadInterstitialAdvert(activity);

        final String adUnitId = getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Requests that arrive while a load is in flight are ignored, so only one load runs at a
        // time.
        if (interstitialStatus == AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");

        interstitialStatus = AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Each load replaces the field with a new InterstitialAd for this activity and unit id.
        interstitialAd = new InterstitialAd(activity, adUnitId);
        // The listener is passed in the load config, so its callbacks are tied to the ad loaded
        // here.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // When no ad is loaded, the method does nothing beyond the base call.
        if (this.isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Nulling the field makes isInterstitialAdLoaded false until the next load.
        interstitialAd = null;
    }


    private final InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            String message = "method: onAdLoaded, interstitial: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

            // A successful result has null for the error code and message.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, ad.getPlacementId(), true, getAdLoadDuration(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String message = "method: onError, interstitial: " + ad.getPlacementId() + ", error: " + adError.getErrorMessage();
            Yodo1MasLog.d(TAG, message);

            // Load errors are reported with code -600202 and with the Facebook error message
            // inside the text.
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The int error code is turned into a string by concatenation, so a code of 7 becomes
            // "7".
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, ad.getPlacementId(), false, getAdLoadDuration(), adError.getErrorCode() + "", adError.getErrorMessage());
            callbackError(masError, adError.getErrorCode(), adError.getErrorMessage(), resultInfo);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            String message = "method: onInterstitialDisplayed, interstitial: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

            callbackOpen();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            String message = "method: onInterstitialDismissed, interstitial: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

            callbackClose();
        }

        @Override
        public void onAdClicked(Ad ad) {
            String message = "method: onAdClicked, interstitial: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

            callbackClick();
        }

        // Impressions are only logged; the open callback comes from onInterstitialDisplayed
        // instead.
        @Override
        public void onLoggingImpression(Ad ad) {
            String message = "method: onLoggingImpression, interstitial: " + ad.getPlacementId();
            Yodo1MasLog.d(TAG, message);

        }
    };
}
