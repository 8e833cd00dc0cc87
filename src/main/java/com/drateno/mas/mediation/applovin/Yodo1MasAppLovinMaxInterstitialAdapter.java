/*
 * Loads and shows one AppLovin MAX interstitial per adapter and passes MAX events on to the base
 * class callbacks. loadInterstitialAdvert builds a new MaxInterstitialAd for the unit id and
 * attaches the shared listener and any revenue listener. It records the start time, then either
 * loads directly or first runs one Amazon bid whose response or error is attached before the MAX
 * load. The listener sets adSource from each event's network name and reports load results with a
 * request-result record built from the waterfall. showInterstitialAdvertFromActivity shows only
 * once isReady reports true, and destroy releases the current ad.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.utils.Yodo1MasSystemUtil;

/**
 * Wraps a MAX interstitial for the Drateno base class. Each load builds a new MaxInterstitialAd, and
 * the listener below reports its events back through the base callbacks.
 */
public class Yodo1MasAppLovinMaxInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    /**
     * Replaced on every load that gets past the LOADING guard; null until the first load and again
     * after destroy.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Optional; it is read only when loadInterstitialAdvert builds each ad, so it applies to ads
     * created after it is set.
     */
    private MaxAdRevenueListener revenueListener;
    /**
     * Optional; when null, onAdDisplayed skips the record step but still calls callbackOpen.
     */
    private Yodo1MasMaxAdRecordListener adRecordListener;


    /**
     * One listener instance is reused by every MaxInterstitialAd this adapter creates, so all
     * events reach the same callbacks whichever ad raised them.
     */
    private final MaxAdListener interstitialListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            String message = "method: onAdLoaded, interstitial, AdUnitId: " + ad.getAdUnitId() +", NetworkName: " +ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            adSource = ad.getNetworkName();
            // The true flag and the two null error fields mark a successful request;
            // getAdLoadDuration is measured from adLoadStartTimeStamp set in
            // loadInterstitialAdvert.
            Yodo1MasAdRequestResultInfo info = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, ad.getAdUnitId(), true, getAdLoadDuration(), ad.getWaterfall(), null, null);
            callbackLoad(info);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {

            String message = "method: onAdLoadFailed, interstitial, AdUnitId: " + adUnitId +", error: " +error.getWaterfall();
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError masError =  new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // The failure record carries MAX's code as a string plus its message and the failed
            // waterfall, so the error callback and the result record hold the same detail.
            Yodo1MasAdRequestResultInfo info = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, adUnitId, false, getAdLoadDuration(), error.getWaterfall(), error.getCode()+"", error.getMessage());
            callbackError(masError, error.getCode(), error.getMessage(), info);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            String message = "method: onAdDisplayed, interstitial, AdUnitId: " + ad.getAdUnitId() +", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();
            callbackOpen();
            if (adRecordListener != null){
                adRecordListener.onAdDisplayed(Yodo1Mas.AdType.Interstitial,ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            String message = "method: onAdDisplayFailed, interstitial, AdUnitId: " + ad.getAdUnitId() + ", error: " +error.getWaterfall();
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError masError =  new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // Unlike a load failure, a display failure passes no request-result record.
            callbackError(masError, error.getCode(), error.getMessage(),null);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            String message = "method: onAdHidden, interstitial, AdUnitId: " + ad.getAdUnitId() +", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            adSource = ad.getNetworkName();
            callbackClose();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            String message = "method: onAdClicked, interstitial, AdUnitId: " + ad.getAdUnitId()+", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            adSource = ad.getNetworkName();
            callbackClick();
        }
    };

    public Yodo1MasAppLovinMaxInterstitialAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Needs both an ad object and MAX's isReady, so it is false before any load and after
        // destroy.
        return interstitialAd != null && interstitialAd.isReady();
    }

    /**
     * Cleared the first time the Amazon path runs, so at most one load per adapter instance goes
     * through loadAmazonAdfirst; later loads call loadAd directly.
     */
    private boolean isFirstLoad = true;
    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        AdId adId = getAdId();
        // With no unit id nothing is loaded and this method leaves interstitialStatus unchanged.
        if (adId == null || TextUtils.isEmpty(adId.adId))
            return;

        String adUnitId = adId.adId;
        // While a load is in flight, a second call returns here, before a new ad object could
        // replace the one the listener is waiting on.
        if (interstitialStatus == AdvertStatus.LOADING) return;

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        interstitialStatus = AdvertStatus.LOADING;

        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(interstitialListener);
        if (revenueListener != null){
            interstitialAd.setRevenueListener(revenueListener);
        }

        // Set before either load path, so the Amazon request time also counts in
        // getAdLoadDuration.
        adLoadStartTimeStamp = System.currentTimeMillis();
        String amazonUnitId = Yodo1MasAppLovinMaxUtil.getAmazonUnitId(adId);
        // The Amazon path needs all three conditions. For example, if AdRegistration is not yet
        // initialized, isFirstLoad stays true and a later load can still try Amazon.
        if (isFirstLoad && !TextUtils.isEmpty(amazonUnitId) && AdRegistration.isInitialized()){
            isFirstLoad = false;
            loadAmazonAdfirst(activity, amazonUnitId, interstitialAd);
        }else {
            interstitialAd.loadAd();
        }

    }

    /**
     * The parameter shadows the field, so the callback loads the ad object created for this
     * request even if the field has since been replaced.
     */
    private void loadAmazonAdfirst(Activity activity, String slotId, final MaxInterstitialAd interstitialAd){
        DTBAdRequest loader = new DTBAdRequest();
        // Portrait uses 320x480. In landscape the size becomes 480x320.
        DTBAdSize.DTBVideo dtbVideo = new DTBAdSize.DTBVideo(320, 480, slotId);
        if (Configuration.ORIENTATION_LANDSCAPE == Yodo1MasSystemUtil.getCurOrientation(activity)){
            dtbVideo = new DTBAdSize.DTBVideo(480, 320, slotId);
        }
        loader.setSizes(dtbVideo);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                // Both outcomes go on to the MAX load and differ only in the extra parameter key,
                // so an Amazon failure never blocks the interstitial.
                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAd.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Nulling makes isInterstitialAdLoaded return false until the next load.
        interstitialAd = null;
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // If the ad is not ready, nothing happens beyond the base class call; no error callback is
        // raised here.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            // The placement is passed only when set; an empty or null placement uses the
            // no-argument showAd.
            if (!TextUtils.isEmpty(interstitialPlacement)) {
                interstitialAd.showAd(interstitialPlacement);
            }else{
                interstitialAd.showAd();
            }
        }
    }

    /**
     * Takes effect on the next load; the current ad keeps the listener it was built with.
     */
    public void setRevenueListener(MaxAdRevenueListener listener){
        revenueListener = listener;
    }

    public void setAdRecordListener(Yodo1MasMaxAdRecordListener adRecordListener) {
        this.adRecordListener = adRecordListener;
    }

}
