/*
 * Loads and shows an app open ad through the Google Mobile Ads SDK and reports results through the
 * base class callbacks. loadAppOpenAdvert starts AppOpenAd.load unless the ad unit id is empty or
 * a load is already running. On success the load callback attaches the show callback, stores the
 * ad, records the ad source and reports the request result. Showing happens only when both the ad
 * object and the base state say loaded, and destroy drops the ad.
 */
package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/**
 * AdMob app open adapter (Google Ad Manager uses it too). Each successful load replaces
 * appOpenAd with the returned ad object.
 */
public class Yodo1MasAdMobAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {
    private AppOpenAd appOpenAd;

    /**
     * One callback object reused by every loaded ad. Its log lines read appOpenAd, which
     * onAdLoaded sets before any show can happen.
     */
    private final FullScreenContentCallback appOpenShowListener = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            callbackClick();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onAdShowedFullScreenContent", "appOpen", appOpenAd.getAdUnitId(), adSource));
            callbackOpen();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onAdDismissedFullScreenContent", "appOpen", appOpenAd.getAdUnitId(), adSource));
            callbackClose();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToShowFullScreenContent", "appOpen", adError);
            Yodo1MasLog.d(TAG, message);
            // Show failure uses -600201, while a load failure uses -600202. No request result is
            // passed, because no request was made.
            callbackError(new Yodo1MasError(-600201, TAG + ":{" + message + "}"), adError.getCode(), adError.getMessage(), null);
        }
    };

    private final AppOpenAd.AppOpenAdLoadCallback appOpenLoadListener = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToLoad", "appOpen", adError);
            Yodo1MasLog.d(TAG, message);
            // No ad object exists here, so the request result takes the unit id from
            // getAdUnitId(), with the error code turned into a string.
            callbackError(new Yodo1MasError(-600202, TAG + ":{" + message + "}"), adError.getCode(), adError.getMessage(),
                    Yodo1MasAdMobUtils.getAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, adSource, getAdUnitId(),
                            false, getAdLoadDuration(), "" + adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdLoaded(AppOpenAd ad) {
            // Attached before the ad is stored or reported, so any show that follows callbackLoad
            // reaches this adapter's callbacks.
            ad.setFullScreenContentCallback(appOpenShowListener);
            appOpenAd = ad;
            // Set before the log and request result so both name the filling source, or "" when
            // the response names none.
            adSource = Yodo1MasAdMobUtils.getAdSourceName(ad.getResponseInfo());
            Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onAdLoaded", "appOpen", ad.getAdUnitId(), adSource));
            callbackLoad(Yodo1MasAdMobUtils.getAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, adSource, ad.getAdUnitId(),
                    true, getAdLoadDuration(), null, null));
        }
    };

    public Yodo1MasAdMobAppOpenAdapter(Yodo1MasAdapterBase.AdId adConfig) {
        super(adConfig);
    }

    @Override
    public boolean isAppOpenAdLoaded() {
        // Needs both the stored ad object and the base class state to report loaded.
        return appOpenAd != null && super.isAppOpenAdLoaded();
    }

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        // Base bookkeeping runs first, even when the guard below returns early.
        super.loadAppOpenAdvert(activity);
        String adUnitId = getAdUnitId();
        // An empty unit id, or a load still running, returns at once so no second parallel request
        // starts.
        if (TextUtils.isEmpty(adUnitId) || appOpenStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) return;

        Yodo1MasLog.d(TAG, "method: loadAppOpenAdvert, loading appOpen ad...");
        trackLoadTime();
        // Marked LOADING before the request so repeat calls hit the guard. The start time is
        // stamped just before the request goes out.
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        AppOpenAd.load(activity, adUnitId, Yodo1MasAdMobAdapter.buildRequest(), appOpenLoadListener);
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);
        if (isAppOpenAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showAppOpenAdvert, show appOpen ad...");
            // Open, click, close and show errors arrive through appOpenShowListener, attached at
            // load time.
            appOpenAd.show(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the reference, so isAppOpenAdLoaded reports false until a later load succeeds.
        appOpenAd = null;
    }
}
