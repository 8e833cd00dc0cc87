/*
 * Holds the shared state and logic behind a network's banner adapter: ad ids sorted at
 * construction, a cursor that steps through them, price checks against the config's current show
 * price, and two callback channels. loadBannerAdvert(config, callback, adapterCallback) must come
 * first. It stores the config and both callbacks that the price checks and reports read, then
 * finds an activity and calls loadBannerAdvert(Activity). Ad events go to AdvertCallback, and load
 * results go to AdvertAdapterCallback.onLoadFinished. The base loadBannerAdvert(Activity),
 * isBannerAdvertLoaded, getBannerView, isMax and isSupportMultipleInstance only log or return
 * false or null.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Yodo1MasBannerAdapterBase {
    /**
     * Built from the runtime class, so a subclass named X logs under "[X]".
     */
    protected final String TAG = String.format("[%s]", this.getClass().getSimpleName());

    /**
     * Even 0 makes postDelayed defer the load to a later pass of the main looper, after the
     * current message finishes.
     */
    private static final long DELAYED_TIME = 0;

    protected final List<Yodo1MasAdapterBase.AdId> bannerAdIds = new ArrayList<>();
    public Yodo1MasAdapterBase relateAdapter;
    public String sdkVersion;
    public String mediationVersion;
    public String advertCode;
    public String networkName;
    public boolean isMax;
    /**
     * What the network says of the loaded banner: its unit ids and value.
     */
    protected String adNetworkUnitId;
    protected String adSourceUnitId;
    protected double price;
    protected double revenue;
    protected String revenuePrecision;
    public String adSource;
    public enum AdvertAdapterState {
        NONE,
        /*!
         *  加载中
         */
        LOADING,
        /*!
         *  已加载
         */
        LOADED,
        /*!
         *  加载失败
         */
        FAILED
    }

    /**
     * A null list leaves bannerAdIds empty. Sorting uses AdId's natural order, and getBestPrice
     * and isRtbPlacement read only the first id in that order.
     */
    public Yodo1MasBannerAdapterBase(List<Yodo1MasAdapterBase.AdId> adIds) {
        if (adIds != null) {
            bannerAdIds.addAll(adIds);
        }
        Collections.sort(bannerAdIds);
    }

    /**
     * True only when the first sorted id is a Yodo1MasNetworkPlacement with price_type "bidding"
     * and price exactly 0; an empty list or any other object gives false.
     */
    public boolean isRtbPlacement() {
        boolean isRtb = false;
        if (bannerAdIds.size() > 0) {
            Yodo1MasAdapterBase.AdId adId = bannerAdIds.get(0);
            if (adId != null && adId.object instanceof Yodo1MasNetworkPlacement) {
                Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) adId.object;
                isRtb = TextUtils.equals("bidding", placement.price_type) && placement.price == 0;
            }
        }
        return isRtb;
    }

    /**
     * Holds -1 until isPriceValuable accepts an id, and is reset to -1 by
     * dismissBannerAdvert(true).
     */
    public double curRequestPrice = -1;

    protected Yodo1MasAdapterBase.AdvertState bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
    protected Yodo1MasBannerConfig bannerConfig;
    protected AdvertCallback bannerCallback;
    public boolean isBannerAdvertLoaded() {
        Yodo1MasLog.d(TAG, "call method: isBannerAdvertLoaded");
        return false;
    }

    public abstract static class AdvertCallback {
        public void onAdvertEvent(Yodo1MasBannerAdapterBase bannerAdapter, Yodo1MasAdEvent adEvent, Yodo1MasNetworkError error) {}
    }

    protected AdvertAdapterCallback advertAdapterCallback;
    public abstract static class AdvertAdapterCallback {
        public void onLoadFinished(Yodo1MasBannerConfig config, Yodo1MasBannerAdapterBase bannerBaseAdapter) { }
    }

    protected AdvertAdapterState advertAdapterState = AdvertAdapterState.NONE;
    /**
     * -1 until nextBanner or getBannerAdId first moves it to 0, and again after
     * dismissBannerAdvert(true).
     */
    private int currentBannerAdIdIndex = -1;

    public void loadBannerAdvert(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvert");
    }

    /**
     * With no activity from either source the request is dropped and no callback fires.
     */
    protected void loadBannerAdvert() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            loadBannerAdvert(activity);
        }
    }

    /**
     * The related adapter's activity is preferred; the helper's current activity is used only when
     * that is missing or null.
     */
    protected Activity getCurrentActivity() {
        Activity activity = null;
        if (relateAdapter != null) {
            activity = relateAdapter.getCurrentActivity();
        }
        if (activity == null) {
            activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        }
        return activity;
    }

    public void loadBannerAdvert(Yodo1MasBannerConfig config, AdvertCallback callback, AdvertAdapterCallback adapterCallback) {
        bannerConfig = config;
        bannerCallback = callback;
        advertAdapterCallback = adapterCallback;
        loadBannerAdvert();
    }

    protected void loadBannerAdvertDelayed() {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvertDelayed");
        new Handler(Looper.getMainLooper()).postDelayed(this::loadBannerAdvert, DELAYED_TIME);
    }

    public void dismissBannerAdvert(boolean isDestroy) {
        if (isDestroy) {
            currentBannerAdIdIndex = -1;
            curRequestPrice = -1;
        }
    }

    /**
     * Wraps around: with three ids the cursor goes -1, 0, 1, 2, then back to 0. With an empty list
     * it settles on 0, where getBannerAdId returns null.
     */
    protected void nextBanner() {
        if (currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        } else {
            currentBannerAdIdIndex++;
        }

        if (currentBannerAdIdIndex >= bannerAdIds.size()) {
            currentBannerAdIdIndex = 0;
        }
    }

    /**
     * An out-of-range cursor is pulled back to 0 first, so this returns the first id rather than
     * failing; only an empty list gives null.
     */
    public Yodo1MasAdapterBase.AdId getBannerAdId() {
        if (currentBannerAdIdIndex >= bannerAdIds.size() || currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        }

        if (bannerAdIds.size() > currentBannerAdIdIndex) {
            return bannerAdIds.get(currentBannerAdIdIndex);
        }

        return null;
    }

    public double getBestPrice() {
        double price = 0;
        if (bannerAdIds.size() > 0) {
            price = getPlacementPrice(bannerAdIds.get(0));
        }
        return price;
    }

    /**
     * Ids whose object is not a Yodo1MasNetworkPlacement count as price 0.
     */
    private double getPlacementPrice(Yodo1MasAdapterBase.AdId adId) {
        double price = 0;
        if (adId == null) {
            return price;
        }
        Object object = adId.object;
        if (object instanceof Yodo1MasNetworkPlacement) {
            Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) object;
            price = placement.price;
        }
        return price;
    }

    /**
     * The price must strictly exceed the current show price. With a show price of 2.0, an id
     * priced 2.0 is rejected and one priced 2.5 is accepted and stored in curRequestPrice. Without
     * a stored config every id is rejected.
     */
    protected boolean isPriceValuable(Yodo1MasAdapterBase.AdId adId) {
        double adIdPrice = getPlacementPrice(adId);
        boolean isPriceValuable = bannerConfig != null && adIdPrice > bannerConfig.getCurrentShowPrice();
        if (isPriceValuable) {
            curRequestPrice = adIdPrice;
        }
        return isPriceValuable;
    }

    protected void logAdIdInfo(Yodo1MasAdapterBase.AdId adId) {
        double adIdPrice = getPlacementPrice(adId);
        Yodo1MasLog.d(TAG, "method: logAdIdInfo(): cur banner placement adId:" + adId.adId + " + price: " + adIdPrice);
    }

    /**
     * Marks the adapter FAILED and reports through onLoadFinished, so the caller sees a finished
     * load that failed.
     */
    protected void handlePriceNotAvailable() {
        Yodo1MasLog.d(TAG, "method: handlePriceNotAvailable() : cur banner placement pricy is not avaliable");
        advertAdapterState = AdvertAdapterState.FAILED;
        callbackAdapterState();
    }

    /**
     * True when the cursor is on the final id, e.g. index 2 of three; false before the first
     * nextBanner and for an empty list.
     */
    protected boolean isLastPlacement() {
        return currentBannerAdIdIndex != -1 && currentBannerAdIdIndex == (bannerAdIds.size() - 1);
    }

    public AdvertAdapterState getAdvertAdapterState() {
        return advertAdapterState;
    }

    /**
     * Events whose type is not Banner, or that arrive before a callback is stored, are dropped.
     */
    private void callback(Yodo1MasAdEvent event, Yodo1MasNetworkError error) {
        Yodo1MasLog.d(TAG, "call method: isCanShow, event: " + event.getCode() + ", type: " + event.getType());

        if (event.getType() == Yodo1Mas.AdType.Banner && bannerCallback != null) {
            bannerCallback.onAdvertEvent(this, event, error);
        }
    }

    /**
     * No code or message is given, so no network error is attached.
     */
    protected void callback(Yodo1MasError error) {
        callbackDisplayError(error, null, null);
    }

    /**
     * The int becomes text, e.g. 3 becomes "3", which is never empty, so a network error is always
     * attached.
     */
    protected void callbackDisplayError(Yodo1MasError error, int errorCode, String message) {
        callbackDisplayError(error, errorCode + "", message);
    }

    protected void callbackDisplayError(Yodo1MasError error, String errorCode, String message) {
        // A network error is made when either the code or the message has text; with both empty or
        // null it stays null.
        Yodo1MasNetworkError networkError = null;
        if(!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(message)){
            networkError = new Yodo1MasNetworkError(errorCode, message);
        }
        // 1005: error event
        callback(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Banner, error), networkError);
    }

    protected void callback(int code, String message) {
        callback(new Yodo1MasAdEvent(code, Yodo1Mas.AdType.Banner, message), null);
    }

    protected void callbackAdapterState() {
        if (this.advertAdapterCallback != null) {
            this.advertAdapterCallback.onLoadFinished(bannerConfig, this);
        }
    }

    public void setAdvertAdapterCallback(AdvertAdapterCallback callback) {
        this.advertAdapterCallback = callback;
    }

    public void trackAdRequestSuccessed() {
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Banner, adSource);
    }

    public void trackAdRequestFailed(int errorCode, String message) {
        trackAdRequestFailed(errorCode + "", message);
    }

    public void trackAdRequestFailed(String errorCode, String message) {
        Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Banner, errorCode, message);
    }

    public View getBannerView() {
        return null;
    }

    public boolean isMax() { return false; }

    public boolean isSupportMultipleInstance() { return false; }
}
