/*
 * Shows Yandex 320x50 banners through a single BannerAdView that is reused while the ad id stays
 * the same. loadBannerAdvert picks the current id with getBannerAdId(), rebuilds the view when the
 * id changes, and marks both bannerState and advertAdapterState LOADING. bannerListener then sets
 * them to LOADED. On failure it either moves to the next ad id and schedules another load, or at
 * the last placement reports an error and FAILED. dismissBannerAdvert(true) destroys the view and
 * clears this state so the next load starts fresh.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasYandexBannerAdapter extends Yodo1MasBannerAdapterBase {

    private BannerAdView bannerAd;
    /**
     * Ad unit id the current view was set up with; it is compared with the next id to decide
     * whether to rebuild.
     */
    private String currBannerUnitId;

    public Yodo1MasYandexBannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // The base result is ignored: loaded means a view exists and bannerState is LOADED.
        super.isBannerAdvertLoaded();
        return bannerAd != null && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);

        // Without an initialized related adapter nothing is loaded; a null relateAdapter does not
        // block.
        if (relateAdapter != null && !relateAdapter.isInitSDK()) {
            return;
        }

        Yodo1MasAdapterBase.AdId adIdObject = getBannerAdId();

        // The price check runs only when the ad id carries an object; otherwise loading goes on.
        if (adIdObject != null && adIdObject.object != null && !isPriceValuable(adIdObject)) {
            handlePriceNotAvailable();
            return;
        }

        // A new view, replacing a destroyed old one, is built only for a non-empty id that differs
        // from the current one. The same id reuses the view, so its listener, size and unit id are
        // set once.
        if (adIdObject != null && !TextUtils.isEmpty(adIdObject.adId) && (TextUtils.isEmpty(currBannerUnitId) || !adIdObject.adId.equals(currBannerUnitId))) {
            if (bannerAd != null) bannerAd.destroy();
            bannerAd = new BannerAdView(activity);
            bannerAd.setBannerAdEventListener(bannerListener);
            bannerAd.setAdSize(AdSize.BANNER_320x50);
            bannerAd.setAdUnitId(adIdObject.adId);
            currBannerUnitId = adIdObject.adId;
        }
        // If no view was ever built, for example with a null or empty ad id on the first load, no
        // request is made.
        if (bannerAd != null && bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;

            logAdIdInfo(adIdObject);
        }
    }

    private final BannerAdEventListener bannerListener = new BannerAdEventListener() {
        @Override
        public void onAdLoaded() {
            Yodo1MasLog.d(TAG, "method: onAdLoaded, Banner");
            // State is set before the callback, so isBannerAdvertLoaded() already returns true
            // when listeners hear of the load.
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;

            trackAdRequestSuccessed();

            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + "method: onAdLoaded, Banner" + "}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
            String msg = "method: onAdFailedToLoad, Banner, error: " + error;
            Yodo1MasLog.d(TAG, msg);

            trackAdRequestFailed(error.getCode(), error.getDescription());

            // Back to NONE so the LOADING guard in loadBannerAdvert lets the next attempt through.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            // Before the last placement the failure is not reported, and advertAdapterState stays
            // LOADING while the next id is tried.
            if (isLastPlacement()) {
                Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
                callback(masError);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }

        }

        @Override
        public void onAdClicked() {
            // Clicks are only logged here, not forwarded as events.
            Yodo1MasLog.d(TAG, "method: onAdClicked, Banner");
        }

        @Override
        public void onLeftApplication() {
            Yodo1MasLog.d(TAG, "method: onLeftApplication, Banner");
        }

        @Override
        public void onReturnedToApplication() {
            Yodo1MasLog.d(TAG, "method: onReturnedToApplication, Banner");
        }

        @Override
        public void onImpression(ImpressionData impressionData) {
            Yodo1MasLog.d(TAG, "method: onImpression, Banner");
        }
    };

    @Override
    public View getBannerView() {
        // Null before the first view is built and after a destroying dismiss.
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        // Without destroy, the view, unit id and states stay as they are.
        if (bannerAd != null && destroy) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return false;
    }
}
