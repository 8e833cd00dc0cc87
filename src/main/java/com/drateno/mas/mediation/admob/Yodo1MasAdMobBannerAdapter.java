package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertState;

import java.util.List;

/**
 * AdMob banner adapter. One AdView is kept and reused while the configured ad unit id stays the
 * same; a different id gets a new view.
 */
public class Yodo1MasAdMobBannerAdapter extends Yodo1MasBannerAdapterBase {
    private AdView bannerAd;

    private boolean isMax; // banner ad is used for max platform or not.

    /**
     * listen to the banner ad display status
     */
    private final AdListener bannerListener = new AdListener() {
        @Override
        public void onAdClicked() {
            String message = Yodo1MasAdMobUtils.getFormatString("onAdClicked", "banner", bannerAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdClosed() {
            String message = Yodo1MasAdMobUtils.getFormatString("onAdClosed", "banner", bannerAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
            // Price, revenue and state are cleared before the reload, so the next ad starts from
            // zero and the load is not skipped as LOADING.
            price = 0.0;
            revenue = 0.0;
            bannerState = AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + message + "}");
            loadBannerAdvert();

            // adSource is cleared only after the close callback and reload call, so the message
            // sent with code 1002 still names the closed ad's source.
            adSource = ""; // reset ad source.
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToLoad", "banner", error);
            Yodo1MasLog.d(TAG, message);
            price = 0.0;
            revenue = 0.0;

            adSource = ""; // reset ad source.
            trackAdRequestFailed(error.getCode(), error.getMessage());

            // The state must leave LOADING here; loadBannerAdvert(Activity) skips loadAd while the
            // state is LOADING, so a retry would otherwise do nothing.
            bannerState = AdvertState.NONE;

            // In max mode there is no last placement: every failure is reported and the next
            // placement is tried, so retries never stop on their own.
            if (isMax()) {
                // Banner ad used for max platform: report the failure, then keep retrying.
                handleLoadFailedCallback(message);
                nextBanner();
                loadBannerAdvertDelayed();
                return;
            }

            // Outside max mode the failure is reported only once, after the last placement fails.
            if (isLastPlacement()) {
                // last placement, callback the failure.
                handleLoadFailedCallback(message);
            } else {
                // go to next placement.
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // The paid listener is set again on every load. Each paid event sends 2002, with no
            // isMax check.
            bannerAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Micros to currency units, for example 1,500,000 micros gives revenue 1.5 and
                    // price 1500 per thousand.
                    revenue = adValue.getValueMicros() * 1e-06;
                    price = revenue * 1000;
                    revenuePrecision = Yodo1MasAdMobUtils.getRevenuePrecision(adValue.getPrecisionType());
                    callback(2002, "");
                }
            });
            // The state is LOADED before callback 1003, so isBannerAdvertLoaded() is already true
            // when listeners hear of the load.
            bannerState = AdvertState.LOADED;
            advertAdapterState = AdvertAdapterState.LOADED;

            adSource = Yodo1MasAdMobUtils.getAdSourceName(bannerAd.getResponseInfo());
            adNetworkUnitId = bannerAd.getAdUnitId();
            adSourceUnitId = Yodo1MasAdMobUtils.getAdSourceUnitId(bannerAd.getResponseInfo(), Yodo1MasAdMobBannerAdapter.this);

            String message = Yodo1MasAdMobUtils.getFormatString("onAdLoaded", "banner", bannerAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);

            trackAdRequestSuccessed();

            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");
            callbackAdapterState();
        }

        @Override
        public void onAdOpened() {
            String message = Yodo1MasAdMobUtils.getFormatString("onAdOpened", "banner", bannerAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
            // Once opened, the banner no longer counts as loaded.
            bannerState = AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + message + "}");
        }
    };

    /**
     * constructed method.
     *
     * @param adConfigs advert ad configs.
     */
    public Yodo1MasAdMobBannerAdapter(List<AdId> adConfigs) {
        super(adConfigs);
    }

    /**
     * Get banner ad size for Adaptive Banner
     *
     * @param activity Activity context to get display size
     * @return The size for Adaptive Banner
     */
    private AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels are converted to dp because the adaptive size takes a dp width. For example, 1080
        // px at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * handle load failed callback, with -600202 error code
     */
    private void handleLoadFailedCallback(String message) {
        // -600202 marks a load failure. The adapter state becomes FAILED and is reported after the
        // error.
        callback(new Yodo1MasError(-600202, TAG + ":{" + message + "}"));
        advertAdapterState = AdvertAdapterState.FAILED;
        callbackAdapterState();
    }

    /**
     * set ad view size base on banner config.
     */
    private void setBannerSize(Activity activity, AdView view) {
        // The size must be chosen before loadAd; this runs only when a new AdView is created.
        Yodo1MasBannerAdSize size = bannerConfig.size;

        Yodo1MasLog.d(TAG, "setBannerSize: size: " + size.name());

        if (Yodo1MasBannerAdSize.Banner == size) {
            view.setAdSize(AdSize.BANNER); // 320x50
        } else if (Yodo1MasBannerAdSize.LargeBanner == size) {
            view.setAdSize(AdSize.LARGE_BANNER); // 320x100
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == size) {
            view.setAdSize(AdSize.MEDIUM_RECTANGLE); // 300x250
        } else if (Yodo1MasBannerAdSize.SmartBanner == size) {
            view.setAdSize(AdSize.SMART_BANNER); // smart banner
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner == size) {
            view.setAdSize(getAdSize(activity)); // adaptive width and height
        }
    }

    /**
     * dismiss ad view.
     *
     * @param destroy true: destroy the banner ad view.
     */
    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);

        if (bannerAd != null) {
            // With destroy false the view and its state are kept so it can be shown again. With true
            // it is destroyed and nulled, so the next load builds a new AdView.
            if (destroy) {
                // destroy the advert.
                bannerAd.destroy();
                bannerAd = null;
                bannerState = AdvertState.NONE;
                advertAdapterState = AdvertAdapterState.NONE;
            }
        }
    }

    /**
     * get admob banner ad view.
     */
    @Override
    public View getBannerView() {
        return bannerAd;
    }

    /**
     * check the banner is loaded or not.
     *
     * @return true : banner is loaded, false : otherwise.
     */
    @Override
    public boolean isBannerAdvertLoaded() {
        // All three must hold: a view, a non-empty unit id, and a finished load not yet opened or
        // closed.
        return bannerAd != null && !TextUtils.isEmpty(bannerAd.getAdUnitId())
                && bannerState == AdvertState.LOADED;
    }

    /**
     * is support multiple ad view instance to show or not
     *
     * @return true : support, false : not support.
     */
    @Override
    public boolean isSupportMultipleInstance() {
        return true;
    }

    @Override
    public boolean isMax() {
        return isMax;
    }

    public void setMax(boolean isMax) {
        this.isMax = isMax;
    }

    /**
     * load banner ad.
     */
    @Override
    public void loadBannerAdvert(final Activity activity) {
        super.loadBannerAdvert(activity);

        AdId adId = getBannerAdId();
        // The price check applies only outside max mode and only to ids that carry an object.
        if (!isMax() && adId != null && adId.object != null && !isPriceValuable(adId)) {
            // failed to load ad.
            handlePriceNotAvailable();
            return;
        }

        if (adId == null || TextUtils.isEmpty(adId.adId)) {
            //failed to load ad.
            return;
        }

        // A new view is made when none exists or the unit id changed, for example after
        // nextBanner() moved on; the old view is destroyed. The listener, size and unit id are
        // all set before loadAd.
        if (bannerAd == null || !adId.adId.equals(bannerAd.getAdUnitId())) {
            if (bannerAd != null) bannerAd.destroy();
            bannerAd = new AdView(activity);
            bannerAd.setAdListener(bannerListener);
            setBannerSize(activity, bannerAd);
            bannerAd.setAdUnitId(adId.adId);
        }

        // A request already in flight is not repeated. The state is set right after loadAd so a
        // second call is ignored.
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            bannerAd.loadAd(Yodo1MasAdMobAdapter.buildRequest());
            bannerState = AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
            logAdIdInfo(adId);
        }
    }
}
