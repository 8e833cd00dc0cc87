/*
 * Serves IronSource LevelPlay banners through one IronSourceBannerLayout, trying a list of
 * placement ids in turn until one loads. loadBannerAdvert requires an initialized related adapter,
 * builds a new layout when the placement differs from the layout's, and starts a load that sets
 * bannerState and advertAdapterState to LOADING. The listener records the outcome: success marks
 * both states LOADED, a failure on the last placement reports an error and FAILED, and an earlier
 * failure moves to the next placement and schedules a delayed retry. dismissBannerAdvert destroys
 * the layout and resets both states, so the next load starts with a new layout.
 */
package com.drateno.mas.mediation.ironsource;

import encoded.strings.StringTable;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasIronSourceBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * Banner
     */
    private IronSourceBannerLayout bannerAd;

    /**
     * Attached to every layout built in loadBannerAdvert; its callbacks write the same bannerState
     * and advertAdapterState fields that the load guard reads.
     */
    private final LevelPlayBannerListener bannerListener = new LevelPlayBannerListener() {
        @Override
        public void onAdClicked(AdInfo adInfo) {
            Yodo1MasLog.d(TAG, "method: onAdClicked");
        }

        @Override
        public void onAdLeftApplication(AdInfo adInfo) {
            Yodo1MasLog.d(TAG, StringTable.getString(304));
        }

        @Override
        public void onAdLoadFailed(IronSourceError error) {
            String message = "method: onAdLoadFailed, errorCode: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage();
            Yodo1MasLog.d(TAG, message);

            trackAdRequestFailed(error.getErrorCode(), error.getErrorMessage());
            // Cleared from LOADING in both branches, since loadBannerAdvert refuses to load while
            // the state is LOADING.
            bannerState = AdvertState.NONE;
            // Only a failure on the last placement surfaces as an error and a FAILED adapter
            // state; earlier failures advance to the next id and retry.
            if (isLastPlacement()) {
                Yodo1MasError loadAdError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
                callback(loadAdError);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }

        @Override
        public void onAdLoaded(AdInfo adInfo) {
            Yodo1MasLog.d(TAG, "method: onAdLoaded");
            bannerState = AdvertState.LOADED;

            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{method: onAdLoaded}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdScreenDismissed(AdInfo adInfo) {
            Yodo1MasLog.d(TAG, "method: onAdScreenDismissed");
            // When a full-screen view opened from the banner closes, the state is cleared and a
            // fresh load is requested right away.
            bannerState=AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{method: onAdScreenDismissed}");
            loadBannerAdvert();
        }

        @Override
        public void onAdScreenPresented(AdInfo adInfo) {
            Yodo1MasLog.d(TAG, "method: onAdScreenPresented");
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{method: onAdScreenPresented}");
        }

    };

    public Yodo1MasIronSourceBannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    /**
     * Both branches return ISBannerSize.BANNER, so every configured size maps to the standard
     * banner.
     */
    private ISBannerSize getBannerSize() {
        Yodo1MasBannerAdSize adSize = bannerConfig.size;
        Yodo1MasLog.d(TAG, "setBannerSize: size: " + adSize.name());

        if (Yodo1MasBannerAdSize.Banner == adSize) {
            return ISBannerSize.BANNER;
        } else {
            return ISBannerSize.BANNER;
        }
    }

    @Override
    public void dismissBannerAdvert(boolean dismiss) {
        super.dismissBannerAdvert(dismiss);

        // With dismiss false, only the base class handling runs and the layout and states stay as
        // they are.
        if (bannerAd != null && dismiss) {
            IronSource.destroyBanner(bannerAd);
            // Clearing the field makes the next loadBannerAdvert build a new layout instead of
            // reusing the destroyed one.
            bannerAd = null;

            bannerState = AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        Yodo1MasAdapterBase.AdId bannerAdId = getBannerAdId();
        // Loaded needs a layout, a non-empty current placement id and a LOADED state together.
        return bannerAd != null && bannerAdId != null && !TextUtils.isEmpty(bannerAdId.adId) && bannerState == AdvertState.LOADED;
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return false;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);

        // Without an initialized related adapter, nothing is requested and no callback is sent.
        if (relateAdapter == null || !relateAdapter.isInitSDK()) {
            return;
        }

        Yodo1MasAdapterBase.AdId bannerAdId = getBannerAdId();
        // A placement that carries a price object which isPriceValuable rejects goes to
        // handlePriceNotAvailable instead of being loaded.
        if (bannerAdId != null && bannerAdId.object != null && !isPriceValuable(bannerAdId)) {
            handlePriceNotAvailable();
            return;
        }

        if (bannerAdId != null && !TextUtils.isEmpty(bannerAdId.adId)) {
            // A new layout is built when none exists or the placement changed, e.g. after
            // nextBanner moves to another id; otherwise the existing layout is loaded again.
            if (bannerAd == null || !bannerAdId.adId.equals(bannerAd.getPlacementName())) {
                ISBannerSize adSize = getBannerSize();
                bannerAd = new IronSourceBannerLayout(activity, adSize);
                bannerAd.setLevelPlayBannerListener(bannerListener);
                bannerAd.setPlacementName(bannerAdId.adId);
            }
        }

        // With an empty id and no earlier layout nothing loads, while an existing layout is
        // reloaded even when the current id is empty.
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");

            IronSource.loadBanner(bannerAd);
            bannerState = AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;

            logAdIdInfo(bannerAdId);
        }
    }
}
