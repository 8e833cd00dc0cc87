/*
 * Runs a single Vungle banner for the mediation banner slot and moves through the configured
 * placements when one fails. loadBannerAdvert builds a BannerAd for the current placement id,
 * replacing the old one only when the id changes, and starts a load unless one is already running.
 * The shared bannerAdListener then updates bannerState and advertAdapterState and reports events.
 * Each listener callback acts only when its placement matches the current banner id, so events
 * from a replaced ad are ignored. After a load or play failure the adapter moves to the next
 * placement and reloads with a delay; on the last placement it reports an error and marks the
 * adapter FAILED.
 */
package com.drateno.mas.mediation.vungle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleError;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertState;

import java.util.List;

public class Yodo1MasVungleBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * bannerAd and currBannerUnitId change together: load sets both and destroy clears both, so
     * currBannerUnitId always names the placement of bannerAd.
     */
    private BannerAd bannerAd;
    private String currBannerUnitId;

    public Yodo1MasVungleBannerAdapter(List<AdId> configuredAdIds) {
        super(configuredAdIds);
    }

    @Override
    public boolean isSupportMultipleInstance() {
        // false: this adapter keeps only one BannerAd object at a time.
        return false;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);
        AdId bannerAdId = getBannerAdId();
        // When the ad id carries an object that isPriceValuable rejects, handlePriceNotAvailable
        // runs and no ad is built or loaded.
        if (bannerAdId != null && bannerAdId.object != null && !isPriceValuable(bannerAdId)) {
            handlePriceNotAvailable();
            return;
        }
        if (bannerAdId != null && !TextUtils.isEmpty(bannerAdId.adId)) {
            // A new BannerAd is built only for a different placement, and the old one is finished.
            // The same id reuses the existing object and its listener.
            if (TextUtils.isEmpty(currBannerUnitId) || !bannerAdId.adId.equals(currBannerUnitId)) {
                // Finishing the old ad first means only the new placement's ad stays active.
                if (bannerAd != null) bannerAd.finishAd();
                BannerAdSize size = getBannerSize();
                bannerAd = new BannerAd(activity, bannerAdId.adId, size);
                bannerAd.setAdListener(bannerAdListener);
                currBannerUnitId = bannerAdId.adId;
            }
        }
        // The LOADING guard stops a second load on the same object while one is in flight. If no
        // placement id was ever set, bannerAd stays null and nothing loads.
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            String message = "method: loadBannerAdvert, loading banner ad...";
            Yodo1MasLog.d(TAG, message);
            bannerAd.load(null);
            bannerState = AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
            logAdIdInfo(bannerAdId);
        }
    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        if (null != bannerAd) {
            // Without destroy this method changes nothing here: the ad, its id and both states are
            // kept.
            if (destroy) {
                bannerAd.finishAd();
                // Removing the listener and clearing currBannerUnitId makes the next load build a
                // fresh BannerAd, even for the same placement.
                bannerAd.setAdListener(null);
                bannerAd = null;
                currBannerUnitId = null;
                bannerState = AdvertState.NONE;
                advertAdapterState = AdvertAdapterState.NONE;
            }
        }
    }

    @Override
    public View getBannerView() {
        // Call this only after isBannerAdvertLoaded returns true, which ensures bannerAd is set.
        return bannerAd.getBannerView();
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        AdId bannerAdId = getBannerAdId();
        // True only after onAdLoaded set LOADED for the current ad; a destroy resets the state to
        // NONE.
        return null != bannerAd && !TextUtils.isEmpty(bannerAdId.adId) && bannerState == AdvertState.LOADED;
    }

    /**
     * One listener is shared by every BannerAd this adapter builds, which is why each callback
     * checks the placement id.
     */
    private final BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {

            String message = "method: onAdEnd, placementId: " + baseAd.getPlacementId() + "}";

            Yodo1MasLog.d(TAG, message);

            // When the current banner ends, a closed event is reported and a new banner is
            // requested at once.
            if (getBannerAdId() != null && baseAd.getPlacementId().equals(getBannerAdId().adId)) {
                callback(Yodo1MasAdEvent.CODE_CLOSED, message);
                loadBannerAdvert();
            }
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {

            String message = "method: onAdClicked, placementId: " + baseAd.getPlacementId() + "}";

            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            String message = "method: onAdLeftApplication, placementId: " + baseAd.getPlacementId() + "}";

            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {

            String message = "method: onAdFailedToLoad, placementId: " + baseAd.getPlacementId() + ", exception: " + vungleError.getErrorMessage() + "}";

            Yodo1MasLog.d(TAG, message);
            if (getBannerAdId() != null && baseAd.getPlacementId().equals(getBannerAdId().adId)) {
                trackAdRequestFailed(vungleError.getCode(), vungleError.getErrorMessage());
                // Resetting to NONE lets the LOADING guard pass on the next load.
                bannerState = AdvertState.NONE;
                // Example with three placements: failures on the first and second call nextBanner
                // and a delayed reload; a failure on the third reports -600202 and marks the
                // adapter FAILED.
                if (isLastPlacement()) {
                    Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
                    callback(error);

                    advertAdapterState = AdvertAdapterState.FAILED;
                    callbackAdapterState();
                } else {
                    nextBanner();
                    loadBannerAdvertDelayed();
                }
            }
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {

            String message = "method: onError, placementId: " + baseAd.getPlacementId() + ", exception: " + vungleError.getErrorMessage() + "}";

            Yodo1MasLog.d(TAG, message);

            if (getBannerAdId() != null && baseAd.getPlacementId().equals(getBannerAdId().adId)) {
                if (isLastPlacement()) {
                    // Play failures use -600201, while load failures use -600202, and they report
                    // through callbackDisplayError instead of callback.
                    Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
                    callbackDisplayError(error, vungleError.getCode(), vungleError.getErrorMessage());

                    advertAdapterState = AdvertAdapterState.FAILED;
                    callbackAdapterState();
                } else {
                    nextBanner();
                    loadBannerAdvertDelayed();
                }
            }
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {

            String message = "method: onAdLoaded, placementId: " + baseAd.getPlacementId() + "}";

            Yodo1MasLog.d(TAG, message);

            if (getBannerAdId() != null && baseAd.getPlacementId().equals(getBannerAdId().adId)) {
                // LOADED is set before the callbacks run, so a caller checking
                // isBannerAdvertLoaded from inside them sees true.
                bannerState = AdvertState.LOADED;
                trackAdRequestSuccessed();
                callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");

                advertAdapterState = AdvertAdapterState.LOADED;
                callbackAdapterState();
            }
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

            String message = "method: onAdStart, placementId: " + baseAd.getPlacementId() + "}";

            Yodo1MasLog.d(TAG, message);

            if (getBannerAdId() != null && baseAd.getPlacementId().equals(getBannerAdId().adId)) {
                // 广告展示成功
                callback(Yodo1MasAdEvent.CODE_OPENED, message);
            }
        }
    };

    private BannerAdSize getBannerSize() {

        // Only IABMediumRectangle maps to VUNGLE_MREC; Banner and every other size fall back to
        // the standard BANNER. For example, size Banner gives BannerAdSize.BANNER.
        Yodo1MasBannerAdSize size = bannerConfig.size;

        Yodo1MasLog.d(TAG, "setBannerSize: size: " + size.name());

        if (Yodo1MasBannerAdSize.Banner == size) {
            return BannerAdSize.BANNER;
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == size) {
            return BannerAdSize.VUNGLE_MREC;
        } else {
            return BannerAdSize.BANNER;
        }
    }
}
