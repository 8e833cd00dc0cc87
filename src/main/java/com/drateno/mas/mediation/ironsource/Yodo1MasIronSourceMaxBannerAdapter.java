/*
 * Turns the framework's banner requests into LevelPlay banner loads. loadBannerAdvert creates or
 * reuses the view, attaches bannerListener and starts a load. The listener callbacks update
 * bannerState, advertAdapterState and the revenue fields, then report events through the base
 * callbacks. A load failure either advances to the next unit id and retries after a delay, or
 * reports error -600202. The LOADING value of bannerState is what keeps overlapping load requests
 * from starting a second loadAd.
 */
package com.drateno.mas.mediation.ironsource;

import resources.strings.StringTable;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;

import java.util.List;

/**
 * Banner adapter built around a single LevelPlayBannerAdView. The view is reused across loads
 * until a refresh dismissal destroys it or the next load is for another unit id.
 */
public class Yodo1MasIronSourceMaxBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * This is null before the first load and after a refresh dismissal, so getBannerView can
     * return null.
     */
    private LevelPlayBannerAdView bannerAd;

    public Yodo1MasIronSourceMaxBannerAdapter(List<AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isMax() {
        return isMax;
    }

    /**
     * The parent adapter's getBannerAdapter calls this, so isMax reflects that adapter rather than
     * a value fixed here.
     */
    public void setMax(boolean max) {
        isMax = max;
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return super.isSupportMultipleInstance();
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);

        // Nothing happens while a related adapter exists but its SDK is not yet initialised.
        if (null != this.relateAdapter && !this.relateAdapter.isInitSDK()) {
            return;
        }

        AdId bannerAdId = getBannerAdId();
        // The price check runs only outside max mode, and only when the id carries an object.
        if (!isMax() && null != bannerAdId && null != bannerAdId.object && !isPriceValuable(bannerAdId)) {
            handlePriceNotAvailable();
            return;
        }

        // Without a usable unit id the call returns silently and leaves all state unchanged.
        if (null == bannerAdId || TextUtils.isEmpty(bannerAdId.adId)) {
            return;
        }

        // Size and placement are fixed when the view is created: on the first load, after
        // dismissBannerAdvert(true) cleared it, or when nextBanner() moved to another unit id (the
        // old view is then destroyed).
        if (null == bannerAd || !bannerAdId.adId.equals(bannerAd.getAdUnitId())) {
            if (null != bannerAd) bannerAd.destroy();
            // The adaptive size is computed from the application context, not the activity.
            LevelPlayAdSize levelPlayAdSizeBanner = getBannerSize(activity.getApplicationContext());
            LevelPlayBannerAdView.Config.Builder configBuilder = new LevelPlayBannerAdView.Config.Builder();
            configBuilder.setAdSize(levelPlayAdSizeBanner);

            if (!TextUtils.isEmpty(bannerConfig.placement)) {
                configBuilder.setPlacementName(bannerConfig.placement);
            }

            bannerAd = new LevelPlayBannerAdView(activity, bannerAdId.adId, configBuilder.build());
        }

        // A call made while a load is in flight issues no second loadAd. The listener is set again
        // on every load, including on a freshly created view.
        if (bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            bannerAd.setBannerListener(bannerListener);
            bannerAd.loadAd();
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
        }
    }

    @Override
    public void dismissBannerAdvert(boolean isBannerRefresh) {
        super.dismissBannerAdvert(isBannerRefresh);
        // A non-refresh dismiss keeps the view and its state, so a loaded banner stays loaded.
        if (null != bannerAd && isBannerRefresh) {
            bannerAd.destroy();
            bannerAd = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // onAdDisplayed resets bannerState to NONE, so a banner reports not loaded once it has
        // been shown.
        return null != bannerAd && Yodo1MasAdapterBase.AdvertState.LOADED == bannerState;
    }

    private LevelPlayAdSize getBannerSize(Context context) {

        Yodo1MasBannerAdSize size = bannerConfig.size;

        Yodo1MasLog.d(TAG, "setBannerSize: size: " + size.name());

        // Any size not matched below, such as the plain banner, falls back to BANNER.
        LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;

        if (Yodo1MasBannerAdSize.LargeBanner == size) {
            adSize = LevelPlayAdSize.LARGE;
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == size) {
            adSize = LevelPlayAdSize.MEDIUM_RECTANGLE;
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner == size) {
            adSize = LevelPlayAdSize.createAdaptiveAdSize(context);
        }

        return adSize;
    }

    private final LevelPlayBannerAdViewListener bannerListener = new LevelPlayBannerAdViewListener() {
        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            String message = "method: onAdLoaded, banner, AdUnitId: " + adInfo.getAdUnitId() + ", NetworkName: " + adInfo.getAdNetwork();
            Yodo1MasLog.d(TAG, message);

            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;

            adSource = adInfo.getAdNetwork();
            // price scales per-impression revenue by 1000; for example, revenue 0.0025 gives price
            // 2.5.
            price = adInfo.getRevenue() * 1000.0;
            adNetworkUnitId = adInfo.getAdUnitId();
            adSourceUnitId = adInfo.getInstanceId();
            revenue = adInfo.getRevenue();
            // Only the precision "BID" maps to "exact"; any other value, null included, maps to
            // "publisher_defined".
            revenuePrecision = TextUtils.equals("BID", adInfo.getPrecision()) ? "exact" : "publisher_defined";
            trackAdRequestSuccessed();

            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");

            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdInfo adInfo, LevelPlayAdError error) {
            LevelPlayBannerAdViewListener.super.onAdDisplayFailed(adInfo, error);
            String errorMessage = "method: onAdDisplayFailed, banner, AdUnitId: " + error.getAdUnitId() + ", errorCode: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage();
            Yodo1MasLog.d(TAG, errorMessage);
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            LevelPlayBannerAdViewListener.super.onAdDisplayed(adInfo);
            String message = "method: onAdDisplayed, banner, AdUnitId: " + adInfo.getAdUnitId() + StringTable.get(903) + adInfo.getAdNetwork();
            Yodo1MasLog.d(TAG, message);
            // Resetting to NONE lets the next loadBannerAdvert start a new load instead of being
            // blocked by the LOADING guard.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + message + "}");
        }

        @Override
        public void onAdClicked(LevelPlayAdInfo adInfo) {
            LevelPlayBannerAdViewListener.super.onAdClicked(adInfo);
            String message = "method: onAdClicked, banner, AdUnitId: " + adInfo.getAdUnitId() + ", error: " + adInfo.getAdUnitId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError error) {
            String errorMessage = "method: onAdLoadFailed, banner, AdUnitId: " + error.getAdUnitId() + ", errorCode: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage();
            Yodo1MasLog.d(TAG, errorMessage);

            // The revenue fields are cleared, so a failed load does not carry the previous
            // success's values.
            price = 0;
            revenue = 0;
            adSource = "";
            trackAdRequestFailed(error.getErrorCode(), error.getErrorMessage());
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            // In max mode every failure is reported, then the adapter advances and retries, so it
            // keeps cycling. Otherwise failures advance silently until the last placement. For
            // example, with three ids the first two failures move on and only the third reports
            // -600202 and stops.
            if (isMax()) {
                handleLoadFailedCallback(errorMessage);
                nextBanner();
                loadBannerAdvertDelayed();
            } else {
                if (isLastPlacement()) {
                    handleLoadFailedCallback(errorMessage);
                } else {
                    nextBanner();
                    loadBannerAdvertDelayed();
                }
            }
        }

        @Override
        public void onAdLeftApplication(LevelPlayAdInfo adInfo) {
            LevelPlayBannerAdViewListener.super.onAdLeftApplication(adInfo);
        }

        @Override
        public void onAdCollapsed(LevelPlayAdInfo adInfo) {
            LevelPlayBannerAdViewListener.super.onAdCollapsed(adInfo);
        }

        @Override
        public void onAdExpanded(LevelPlayAdInfo adInfo) {
            LevelPlayBannerAdViewListener.super.onAdExpanded(adInfo);
        }
    };

    /**
     * This reports error -600202 first, then marks the adapter FAILED and publishes that state.
     */
    private void handleLoadFailedCallback(String errorMessage) {
        callback(new Yodo1MasError(-600202, TAG + ":{" + errorMessage + "}"));
        advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED;
        callbackAdapterState();
    }
}
