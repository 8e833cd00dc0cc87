/*
 * Keeps one InMobi banner view per adapter and moves through a list of banner ad ids when a fetch
 * fails. loadBannerAdvert builds a banner for the current id, sizes it to 320×50 dp at bottom
 * centre, starts the load and marks both states LOADING. The shared listener then moves
 * bannerState and advertAdapterState to LOADED, NONE or FAILED and reports events. On success,
 * bidding placements take the returned bid as their price. On failure, the next id is tried after
 * a delay until the last placement fails. dismissBannerAdvert(true) destroys the view and resets
 * both states.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasInMobiBannerAdapter extends Yodo1MasBannerAdapterBase {
    //region adProgress
    public Yodo1MasInMobiBannerAdapter(List<Yodo1MasAdapterBase.AdId> bannerAdIds) {
        super(bannerAdIds);
    }

    @Override
    public boolean isSupportMultipleInstance() {
        // This matches the single bannerAd field: one banner at a time per adapter.
        return false;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // The result depends only on three things: a banner view exists, a current ad id exists,
        // and the state is LOADED.
        return bannerAd != null && getBannerAdId() != null && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);
        // Nothing loads until the network adapter exists and reports the SDK initialised; the call
        // returns silently otherwise.
        if (relateAdapter == null || !relateAdapter.isInitSDK())
            return;
        Yodo1MasAdapterBase.AdId adId = getBannerAdId();
        // While a request is in flight its banner is kept, so the banner that loads is the one
        // held and shown.
        if (adId != null && !TextUtils.isEmpty(adId.adId) && bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            // A non-numeric ad id makes Long.parseLong throw. Each new banner replaces the
            // previous field value, and the listener is attached before load.
            bannerAd = new InMobiBanner(activity, Long.parseLong(adId.adId));
            bannerAd.setRefreshInterval(60);
            bannerAd.setListener(bannerListener);
        }

        // If no usable id exists but an earlier banner is held, that older banner is loaded again.
        // The LOADING check stops a second load while one is in flight.
        if (bannerAd != null && bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, show banner ad...");
            // banner需要设置宽高才能显示
            setBannerLayoutParams(activity);
            bannerAd.load();
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
            // adId may be null here when the older banner is being reloaded.
            logAdIdInfo(adId);
        }
    }

    /**
     * 设置Banner大小
     */
    private void setBannerLayoutParams(Activity activity) {
        // Pixel size scales with screen density: at 2.0 this gives 640×100 px, and at 1.5 it gives
        // 480×75 px.
        int width = toPixelUnits(activity, 320);
        int height = toPixelUnits(activity, 50);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerAd.setLayoutParams(layoutParams);
    }

    private int toPixelUnits(Activity activity, int dipUnit) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounding handles fractional densities: 50 dp at 1.3125 is 65.625, which becomes 66 px.
        return Math.round(dipUnit * density);
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        // Without destroy, only the base class acts; the banner and both states are kept for
        // reuse.
        if (bannerAd != null && destroy) {
            bannerAd.destroy();
            bannerAd = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }
    //endregion

    //region BannerAdEventListener
    private InMobiBanner bannerAd;
    /**
     * One listener serves every banner created by loadBannerAdvert, so events always update the
     * adapter's shared state.
     */
    private final BannerAdEventListener bannerListener = new BannerAdEventListener() {
        @Override
        public void onAdDisplayed(InMobiBanner bannerAd) {
            String msg = "method: onAdDisplayed, banner: " + bannerAd;
            Yodo1MasLog.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + msg + "}");
        }

        @Override
        public void onAdDismissed(InMobiBanner bannerAd) {
            String msg = "method: onAdDismissed, banner: " + bannerAd;
            Yodo1MasLog.d(TAG, msg);
            // Resetting to NONE lets the following load pass the LOADING guard and build a fresh
            // request.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;// banner广告播放后的需要重新加载
            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + msg + "}");
            loadBannerAdvert();
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner bannerAd, AdMetaInfo adMetaInfo) {
            String msg = "method: onAdLoadSucceeded, banner with bid: " + adMetaInfo.getBid();
            Yodo1MasLog.d(TAG, msg);
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + msg + "}");

            //初始化价格
            double price = adMetaInfo.getBid();
            // Every bidding placement in the list gets this bid, not only the current one. For
            // example, with three ids where two have price_type "bidding", both get a bid of 1.25.
            // Entries with a null object or another price type are left unchanged. The cast
            // requires each object to be a Yodo1MasNetworkPlacement.
            for (Yodo1MasAdapterBase.AdId adId : bannerAdIds) {
                if (adId != null && adId.object != null) {
                    Yodo1MasNetworkPlacement yodo1MasNetworkPlacement = (Yodo1MasNetworkPlacement) adId.object;
                    if (TextUtils.equals(yodo1MasNetworkPlacement.price_type, "bidding")) {
                        yodo1MasNetworkPlacement.price = price;
                    }
                }
            }
            // The adapter state becomes LOADED only after the prices are written, and is then
            // reported.
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdFetchFailed(InMobiBanner bannerAd, InMobiAdRequestStatus status) {
            String msg = "method: onAdFetchFailed, banner: " + bannerAd + ", status: " + status;
            Yodo1MasLog.d(TAG, msg);
            // NONE clears the LOADING guard so the retry or a later load can run.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            trackAdRequestFailed(status.getStatusCode().toString(), status.getMessage());
            // Only the last placement's failure reaches the caller, as error -600202 with state
            // FAILED. Earlier failures advance to the next id and schedule a delayed reload
            // without reporting an error.
            if (isLastPlacement()) {
                Yodo1MasError adError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
                callback(adError);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }
    };
    //endregion

}
