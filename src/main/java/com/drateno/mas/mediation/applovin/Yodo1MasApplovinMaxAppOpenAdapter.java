/*
 * Adapts an AppLovin MAX app-open ad to the SDK's app-open adapter base. loadAppOpenAdvert builds
 * a fresh MaxAppOpenAd for the configured unit id and starts loading it,
 * showAppOpenAdvertFromActivity shows it once isAppOpenAdLoaded reports it ready, and destroy
 * releases it. MAX reports back through the single appOpenAdListener, which records the serving
 * network in adSource and forwards load, open, close, click and error events to the base
 * callbacks. The revenue and ad-record listeners are optional fields, and the revenue one is
 * attached only when an ad is created, so it must be set before loadAppOpenAdvert to reach that
 * ad.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;

public class Yodo1MasApplovinMaxAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {
    private MaxAppOpenAd appOpenAd;

    //Mediated Ads Revenue
    private MaxAdRevenueListener revenueListener;
    /**
     * Optional; it is read when an ad is displayed, so it may be set at any time before the show.
     */
    private Yodo1MasMaxAdRecordListener adRecordListener;

    public Yodo1MasApplovinMaxAppOpenAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isAppOpenAdLoaded() {
        // False before the first load and after destroy, because the field is null then, and also
        // while MAX has not yet made the ad ready.
        return appOpenAd != null && appOpenAd.isReady();
    }

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        // The base call runs even when the method returns early below for an empty unit id or a
        // load in progress.
        super.loadAppOpenAdvert(activity);

        final String adUnitId = getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // A second request while one is in flight is ignored, so this adapter never starts two MAX
        // loads at once.
        if (appOpenStatus == AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadAppOpenAdvert, loading AppOpen ad...");

        trackLoadTime();
        appOpenStatus = AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();

        // The ad of an earlier load is destroyed before a new one replaces it.
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = new MaxAppOpenAd(adUnitId, activity);
        appOpenAd.setListener(appOpenAdListener);
        // Left unset when no revenue listener has been given; see the revenueListener field.
        if (revenueListener != null) {
            appOpenAd.setRevenueListener(revenueListener);
        }
        appOpenAd.loadAd();
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);
        // When the ad is missing or not ready, nothing is shown and no error is raised here.
        if (this.isAppOpenAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showAppOpenAdvert, show appOpen ad...");
            // A non-empty placement name goes to MAX with the show; otherwise the overload without
            // a placement is used.
            if (!TextUtils.isEmpty(appOpenPlacement)) {
                appOpenAd.showAd(appOpenPlacement);
            } else {
                appOpenAd.showAd();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        // Nulling the field makes isAppOpenAdLoaded false and keeps a later load from destroying
        // the same ad a second time.
        appOpenAd = null;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdRecordListener(Yodo1MasMaxAdRecordListener adRecordListener) {
        this.adRecordListener = adRecordListener;
    }

    private final MaxAdListener appOpenAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            final String message = "method: onAdLoaded, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            // Every event overwrites adSource with the network that served this ad.
            adSource = ad.getNetworkName();
            // A successful result carries the MAX waterfall, with null for the error code and
            // message.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, ad.getAdUnitId(), true, getAdLoadDuration(), ad.getWaterfall(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            final String message = "method: onAdDisplayed, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();
            callbackOpen();
            if (adRecordListener != null) {
                adRecordListener.onAdDisplayed(Yodo1Mas.AdType.AppOpen, ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            final String message = "method: onAdHidden, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();
            callbackClose();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            final String message = "method: onAdClicked, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();
            callbackClick();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            final String message = "method: onAdLoadFailed, appOpenAd, AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);

            // Load failures use code -600202, display failures below use -600201, and both wrap
            // the logged message with TAG.
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The int error code is turned into a string by concatenation, so a code of 5 becomes
            // "5", and it travels with the waterfall and message.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, adUnitId, false, getAdLoadDuration(), error.getWaterfall(), error.getCode() + "", error.getMessage());
            callbackError(masError, error.getCode(), error.getMessage(), resultInfo);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            final String message = "method: onAdDisplayFailed, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError masError = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // Display failures pass no request result info, unlike load failures.
            callbackError(masError, error.getCode(), error.getMessage(), null);
        }
    };
}
