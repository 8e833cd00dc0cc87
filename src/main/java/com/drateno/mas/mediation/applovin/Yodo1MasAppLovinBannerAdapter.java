/*
 * Wraps an AppLovin banner view for the mediation banner base class. loadBannerAdvert builds an
 * AppLovinAdView for the current ad id, attaches four listeners and requests an ad. Those
 * listeners then update bannerState and advertAdapterState and report events through the base
 * class callbacks. bannerAd and currBannerUnitId are shared state: the view is reused while the
 * unit id stays the same and is destroyed on a reset dismiss. A failed load advances to the next
 * placement and calls loadBannerAdvertDelayed until the last placement, where the failure is
 * reported; a hidden ad triggers a fresh load.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasAppLovinBannerAdapter extends Yodo1MasBannerAdapterBase {

    private AppLovinAdView bannerAd;
    private String currBannerUnitId;

    public Yodo1MasAppLovinBannerAdapter(List<AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // Both checks are needed: bannerState reaches LOADED only from the load listener, and a
        // reset dismiss nulls the view.
        return bannerAd != null && bannerState == AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);

        // Loading stops only when a related adapter exists and reports its SDK as uninitialised;
        // with no related adapter the load goes ahead.
        if (relateAdapter != null && !relateAdapter.isInitSDK()) return;

        AdId adId = getBannerAdId();
        // The price check runs only when the ad id carries an object; ids without one skip
        // straight to view setup.
        if (adId != null && adId.object != null) {
            if (!isPriceValuable(adId)) {
                handlePriceNotAvailable();
                return;
            }
        }

        // Recreate the view only when the unit id changed
        if (adId != null && !TextUtils.isEmpty(adId.adId)) {
            // An empty currBannerUnitId means no view exists yet, either on the first load or
            // after a reset dismiss. A different id destroys the old view and builds a new one for
            // that unit.
            if (TextUtils.isEmpty(currBannerUnitId) || !adId.adId.equals(currBannerUnitId)) {
                if (bannerAd != null) bannerAd.destroy();
                AppLovinAdSize adSize = getBannerSize();
                bannerAd = new AppLovinAdView(adSize, adId.adId, activity);
                bannerAd.setAdLoadListener(bannerLoadListener);
                bannerAd.setAdDisplayListener(bannerDisplayListener);
                bannerAd.setAdViewEventListener(bannerPlayListener);
                bannerAd.setAdClickListener(bannerClickListener);
                currBannerUnitId = adId.adId;
            }
        }

        // The LOADING guard stops a second loadNextAd while one is in flight. With a null or empty
        // ad id and no existing view, nothing is requested and both states stay unchanged.
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, load banner ad...");
            bannerAd.loadNextAd();
            bannerState = AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
            logAdIdInfo(adId);
        }
    }

    /**
     * Maps the configured size to an AppLovin size: Banner gives BANNER and IABMediumRectangle
     * gives MREC, and any other value falls back to BANNER. bannerConfig.size must be non-null
     * because name() is called on it.
     */
    private AppLovinAdSize getBannerSize() {
        Yodo1MasBannerAdSize bannerAdSize = bannerConfig.size;
        AppLovinAdSize adSize = AppLovinAdSize.BANNER;
        Yodo1MasLog.d(TAG, "setBannerSize: size: " + bannerAdSize.name());
        if (Yodo1MasBannerAdSize.Banner == bannerAdSize) {
            adSize = AppLovinAdSize.BANNER;
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == bannerAdSize) {
            adSize = AppLovinAdSize.MREC;
        }
        return adSize;
    }

    @Override
    public View getBannerView() {
        // Returns null before the first load that builds a view and after a reset dismiss.
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean reset) {
        super.dismissBannerAdvert(reset);
        // Without reset the view and unit id are kept, so the next load reuses them. With reset,
        // clearing currBannerUnitId forces loadBannerAdvert to build a new view.
        if (bannerAd != null && reset) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;
            bannerState = AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return true;
    }

    private final AppLovinAdLoadListener bannerLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            String msg = "method: adReceived, banner: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            // bannerState is set before the loaded callback, so isBannerAdvertLoaded already
            // returns true while that callback runs.
            bannerState = AdvertState.LOADED;
            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + msg + "}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String msg = "method: failedToReceiveAd, error: " + errorCode;
            Yodo1MasLog.d(TAG, msg);
            // Resetting to NONE lets a later loadBannerAdvert pass its LOADING guard.
            bannerState = AdvertState.NONE;
            trackAdRequestFailed(errorCode, null);
            // The error callback and the FAILED adapter state are issued only for the last
            // placement; earlier failures are only tracked before the retry.
            if (isLastPlacement()) {
                Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
                callback(error);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                // Fall back to the next placement
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }
    };

    private final AppLovinAdViewEventListener bannerPlayListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            String msg = "method: adOpenedFullscreen, banner: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            String msg = "method: adClosedFullscreen, banner: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            String msg = "method: adLeftApplication, banner: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
            String msg = "method: adFailedToDisplay, banner: " + appLovinAd.getAdIdNumber() + ", error:" + appLovinAdViewDisplayErrorCode;
            Yodo1MasLog.d(TAG, msg);

            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + msg + "}");
            callbackDisplayError(error, appLovinAdViewDisplayErrorCode.toString(), null);
            // The display error is reported for every placement, but the adapter is marked FAILED
            // only on the last one, and no reload is started here.
            if (isLastPlacement()) {
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            }
        }
    };

    private final AppLovinAdDisplayListener bannerDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            String msg = "method: adDisplayed, banner: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + msg + "}");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            String msg = "method: adHidden, banner: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + msg + "}");
            // State returns to NONE before the reload so the LOADING guard in loadBannerAdvert
            // lets the new request through.
            bannerState = AdvertState.NONE;
            loadBannerAdvert();
        }
    };

    /**
     * Clicks are only logged here; no click callback is sent, unlike the interstitial adapter.
     */
    private final AppLovinAdClickListener bannerClickListener = appLovinAd -> {
        String msg = "method: adClicked, banner: " + appLovinAd.getAdIdNumber();
        Yodo1MasLog.d(TAG, msg);
    };
}
