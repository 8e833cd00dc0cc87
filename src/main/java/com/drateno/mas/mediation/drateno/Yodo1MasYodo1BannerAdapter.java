/*
 * Serves the house banner, a placeholder creative built on the device, and posts its load result
 * to the main loop. The load succeeds when the activity is still alive. A failed load moves to the
 * next banner placement and loads again after a delay, and only the last placement's failure is
 * reported as an error. The creative is made once and reused until a destroying dismiss drops it.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1InterAdView;

import java.util.List;

/**
 * Banner adapter of the house network: the house placeholder creative as a banner. It loads
 * whenever there is a live activity, and several banners may show at once.
 */
public class Yodo1MasYodo1BannerAdapter extends Yodo1MasBannerAdapterBase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View bannerAd;

    public Yodo1MasYodo1BannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // The answer rests on this adapter's view and bannerState alone.
        return bannerAd != null && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);
        // When the related network adapter is present but not initialized, the load is skipped and
        // no callback follows.
        if (relateAdapter != null && !relateAdapter.isInitSDK()) {
            return;
        }

        Yodo1MasAdapterBase.AdId adIdObject = getBannerAdId();
        if (adIdObject != null && adIdObject.object != null && !isPriceValuable(adIdObject)) {
            handlePriceNotAvailable();
            return;
        }
        // A second call during a load is ignored, so only one posted result is pending at a time.
        if (bannerState == Yodo1MasAdapterBase.AdvertState.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");
        if (bannerAd == null) {
            bannerAd = Yodo1InterAdView.newCreative(activity, () -> Yodo1MasLog.d(TAG, "method: onAdClicked, Banner"));
        }
        bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
        advertAdapterState = AdvertAdapterState.LOADING;
        // The result arrives on a later turn of the main loop, after this method has returned, as
        // a network's answer would.
        handler.post(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
                trackAdRequestSuccessed();
                callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + "method: onAdLoaded, Banner" + "}");
                advertAdapterState = AdvertAdapterState.LOADED;
                callbackAdapterState();
                return;
            }
            String msg = "method: onAdFailedToLoad, Banner";
            trackAdRequestFailed(0, msg);
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            // Example: with two placements, a dead activity on the first calls nextBanner and
            // schedules another load; the same on the second reports -600202 and sets the adapter
            // state to FAILED.
            if (isLastPlacement()) {
                callback(new Yodo1MasError(-600202, TAG + ":{" + msg + "}"));
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        });
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        // Without destroy the view and its LOADED state are kept, so the banner can be shown again
        // without a new load.
        if (bannerAd != null && destroy) {
            bannerAd = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return true;
    }
}
