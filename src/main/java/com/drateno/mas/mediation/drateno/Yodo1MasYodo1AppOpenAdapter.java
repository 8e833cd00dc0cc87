/*
 * Serves app-open ads from the in-house view class and turns that view's callbacks into the base
 * adapter's load, error, open, close and click events. Loading reuses a single view, created
 * lazily on the first load and kept until destroy. Destroy removes the view and clears the field,
 * so the next load starts with a fresh view. A load is skipped when app-open ads are not
 * configured or a request is already in flight.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1AppOpenAdView;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasYodo1AppOpenAdapter extends Yodo1MasAppOpenAdapterBase {
    private Yodo1AppOpenAdView appOpenAd;

    public Yodo1MasYodo1AppOpenAdapter(Yodo1MasAdapterBase.AdId identifier) {
        super(identifier);
    }

    /**
     * Requires both a live view and the base's loaded state, so it is false after destroy whatever
     * the base state is.
     */
    @Override
    public boolean isAppOpenAdLoaded() {
        return appOpenAd != null && super.isAppOpenAdLoaded();
    }

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        super.loadAppOpenAdvert(activity);

        if (!Yodo1MasHelper.getInstance().isAdsConfigured(Yodo1Mas.AdType.AppOpen))
            return;

        // Skips a second request while one is in flight, so the single view never has two
        // overlapping loads.
        if (appOpenStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadAppOpenAdvert, loading appOpenAd...");

        trackLoadTime();

        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // The start time is taken before the request is sent, and the listener reports
        // getAdLoadDuration with each success or failure result.
        adLoadStartTimeStamp = System.currentTimeMillis();

        // The view and its listener are attached only once; later loads call loadAds again on the
        // same instance.
        if (appOpenAd == null) {
            appOpenAd = new Yodo1AppOpenAdView(activity);
            appOpenAd.setOnYodo1AdsCallback(appOpenAdListener);
        }

        appOpenAd.loadAds(activity);
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);
        if (isAppOpenAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: howAppOpenAdvert, show appOpenAd...");
            appOpenAd.showYodo1Ads(activity);

        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (appOpenAd != null) {
            appOpenAd.removeYodo1Ads();
        }
        appOpenAd = null;
    }

    private final Yodo1AppOpenAdView.OnYodo1AdsCallBack appOpenAdListener = new Yodo1AppOpenAdView.OnYodo1AdsCallBack() {

        @Override
        public void onAdLoadSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdLoadSuccess, appOpenAd: ");
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void onAdLoadFailed() {

            Yodo1MasLog.d(TAG, "method: onAdLoadFailed, appOpenAd: ");
            // The view gives no error detail, so a fixed error code is used and the network code
            // is reported as 0 ("0" in the tracking record), with the method text as the message.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + "method: onAdLoadFailed, appOpenAd: " + "}");
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), false, getAdLoadDuration(), "0", "method: onAdLoadFailed, appOpenAd: ");
            callbackError(error, 0, "method: onAdLoadFailed, appOpenAd: ", resultInfo);
        }

        @Override
        public void onAdShowSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdShowSuccess, appOpenAd: ");
            callbackOpen();
        }

        @Override
        public void onAdClose() {
            Yodo1MasLog.d(TAG, "method: onAdClose, appOpenAd: ");
            callbackClose();
        }

        @Override
        public void onAdClick() {
            Yodo1MasLog.d(TAG, "method: onAdClick, appOpenAd: ");
            callbackClick();
        }

    };

}
