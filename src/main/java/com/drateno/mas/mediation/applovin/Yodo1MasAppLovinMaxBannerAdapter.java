/*
 * Drives one MaxAdView banner for a list of ad ids. loadBannerAdvert builds or reuses the view for
 * the current unit id, sizes it, optionally asks Amazon for a bid first, then calls loadAd and
 * marks both states LOADING. The listener turns AppLovin events into state changes and events: a
 * load failure switches ids and reloads after a delay, a display failure switches ids and reloads
 * at once, and a collapse resets state and reloads. dismissBannerAdvert(true) destroys the view
 * and clears all state, so the next load builds a new one.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasAppLovinMaxBannerAdapter extends Yodo1MasBannerAdapterBase {
    /**
     * Set through setRevenueListener; it only reaches views created after it is set.
     */
    private MaxAdRevenueListener revenueListener;
    private MaxAdView bannerAd;
    /**
     * Unit id the current bannerAd was built with, used to decide whether a load can reuse the
     * view.
     */
    private String currBannerUnitId;

    public Yodo1MasAppLovinMaxBannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // Loaded means a view exists, an id is available and the last load callback was
        // onAdLoaded.
        return bannerAd != null && getBannerAdId() != null && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);

        // Returns before any state change when the owning adapter is missing or its SDK is not
        // initialized.
        if (relateAdapter == null || !relateAdapter.isInitSDK()) {
            return;
        }
        Yodo1MasAdapterBase.AdId bannerAdId = getBannerAdId();
        if (bannerAdId != null
                && !TextUtils.isEmpty(bannerAdId.adId)) {
            // The same unit id reuses the existing view. A new id destroys the old view and builds
            // a fresh one, and the revenue listener is attached only if it was set before this
            // point.
            if (TextUtils.isEmpty(currBannerUnitId)
                    || !bannerAdId.adId.equals(currBannerUnitId)) {
                if (bannerAd != null) bannerAd.destroy();
                bannerAd = new MaxAdView(bannerAdId.adId, activity);
                bannerAd.setListener(bannerListener);
                if (revenueListener != null) {
                    bannerAd.setRevenueListener(revenueListener);
                }
                currBannerUnitId = bannerAdId.adId;
            }
        }
        // No view exists when no id with a non-empty adId has ever been available.
        if (bannerAd == null) {
            return;
        }
        // A load already in progress is not restarted, even if the view was just replaced above.
        if (bannerState == Yodo1MasAdapterBase.AdvertState.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadBannerAdvert, load banner ad...");
        // Sizing runs before every load, so a change to bannerConfig.size applies on the next
        // request.
        setBannerSize(activity, bannerAd);
        if (!TextUtils.isEmpty(bannerConfig.placement)) {
            bannerAd.setPlacement(bannerConfig.placement);
        }
        // With an Amazon unit id and Amazon registered, loadAd is deferred to the Amazon callback;
        // otherwise the MAX load starts at once.
        String amazonUnitId = Yodo1MasAppLovinMaxUtil.getAmazonUnitId(bannerAdId);
        if (!TextUtils.isEmpty(amazonUnitId)
                && AdRegistration.isInitialized()) {
            loadAmazonAdfirst(amazonUnitId, bannerAd);
        } else {
            bannerAd.loadAd();
        }
        // State is set after starting the request, so a loadAd triggered from the Amazon callback
        // still starts under the LOADING state.
        bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
        advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADING;

        logAdIdInfo(bannerAdId);
    }

    /**
     * The Amazon request uses the fixed BANNER size, not the adaptive one. Success and failure
     * both store the result as a local extra parameter under separate keys and then call loadAd,
     * so the MAX load proceeds either way. The parameter shadows the field, so callbacks act on
     * the view passed in even if the field is replaced later.
     */
    private void loadAmazonAdfirst(String amazonUnitId, MaxAdView bannerAd) {
        AppLovinSdkUtils.Size bannerSize = MaxAdFormat.BANNER.getSize();
        DTBAdSize dtbAdSize = new DTBAdSize(bannerSize.getWidth(), bannerSize.getHeight(), amazonUnitId);
        DTBAdRequest dtbRequest = new DTBAdRequest();
        dtbRequest.setSizes(dtbAdSize);
        dtbRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                bannerAd.setLocalExtraParameter("amazon_ad_error", adError);
                bannerAd.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                bannerAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                bannerAd.loadAd();
            }
        });
    }

    /**
     * Only AdaptiveBanner changes layout: width matches the parent and the adaptive height in dp
     * is converted to pixels, e.g. 50 dp at density 2 gives 100 px.
     */
    private void setBannerSize(Activity activity, MaxAdView bannerAd) {
        Yodo1MasBannerAdSize size = bannerConfig.size;
        Yodo1MasLog.d(TAG, "setBannerSize: size: " + size.name());
        if (Yodo1MasBannerAdSize.AdaptiveBanner == size) {
            int yodo1Height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    yodo1Height
            );
            bannerAd.setLayoutParams(bannerLayoutParams);
            bannerAd.setExtraParameter("adaptive_banner", "true");
        }
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean force) {
        // Without force only the base class runs; the view, unit id and states are kept.
        super.dismissBannerAdvert(force);
        if (bannerAd != null
                && force) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.NONE;
        }
    }

    private final MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
        @Override
        public void onAdExpanded(final MaxAd ad) {
            String describe = "method: onAdExpanded, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, describe);
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + describe + "}");
        }

        @Override
        public void onAdCollapsed(final MaxAd ad) {
            String describe = "method: onAdCollapsed, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, describe);

            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + describe + "}");

            // State goes to NONE first so the reload is not stopped by the LOADING check.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            loadBannerAdvert();
        }

        @Override
        public void onAdLoaded(final MaxAd ad) {
            String describe = "method: onAdLoaded, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, describe);
            // adSource records which network filled the ad.
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
            adSource = ad.getNetworkName();

            trackAdRequestSuccessed();

            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + describe + "}");

            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            String describe = "method: onAdLoadFailed, banner, AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, describe);
            // Cleared so a failed load reports no source.
            adSource = "";

            trackAdRequestFailed(error.getCode(), error.getMessage());

            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + describe + "}");
            callback(masError);

            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED;
            callbackAdapterState();

            // nextBanner() runs before the reload, so getBannerAdId() may return a different id
            // and the view is rebuilt for it.
            nextBanner();
            loadBannerAdvertDelayed();
        }

        // Display and hide need no handling here.
        @Override
        public void onAdDisplayed(final MaxAd ad) {
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            String describe = "method: onAdDisplayFailed, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName() + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, describe);
            Yodo1MasError masError = new Yodo1MasError(-600201, TAG + ":{" + describe + "}");
            callbackDisplayError(masError, error.getCode(), error.getMessage());

            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED;
            callbackAdapterState();

            // Unlike a load failure, the reload here is immediate rather than delayed.
            nextBanner();
            loadBannerAdvert();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            String describe = "method: onAdClicked, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, describe);
        }
    };

    /**
     * Must be called before loadBannerAdvert creates the view for the listener to be attached.
     */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    @Override
    public boolean isMax() {
        return true;
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return false;
    }
}
