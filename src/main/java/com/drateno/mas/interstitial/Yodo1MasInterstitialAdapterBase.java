/*
 * Base class for interstitial ad adapters that tracks one ad's load and show state and reports
 * network events. A network-specific adapter calls the protected callback methods as events
 * arrive. Each one updates interstitialStatus, tells the registered Callback, and sends analytics
 * through Yodo1MasDataAnalytics. Loading clears isLoadResponsed, and the first load success or
 * load failure sets it again. Opening and closing an ad fill impressionMap, and closing tracks the
 * finished impression.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.HashMap;

public class Yodo1MasInterstitialAdapterBase {
    /**
     * Log tag made from the runtime subclass name in brackets, so each network adapter logs under
     * its own class name.
     */
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    private final Yodo1MasAdapterBase.AdId unitId;
    /**
     * Impression fields added by callbackOpen, callbackClose and the show-failure branch of
     * callbackError, then sent with trackAdImpression.
     */
    private final HashMap<String, Object> impressionMap = new HashMap<>();
    public Callback callback;
    public String mediationVersion;
    public String sdkVersion;
    public String adSource;
    public String advertCode;
    public String networkName;
    public boolean isMax;
    /**
     * What the network says of the loaded ad: its request result, unit ids and value.
     */
    protected Yodo1MasAdRequestResultInfo adRequestResult;
    protected String adNetworkUnitId;
    protected String adSourceUnitId;
    protected double price;
    protected double revenue;
    protected String revenuePrecision;
    public String interstitialPlacement;
    protected Yodo1MasAdapterBase.AdvertStatus interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    /**
     * Set by the first load result so that only one load failure is reported per load request.
     */
    protected boolean isLoadResponsed = false;
    protected long adLoadStartTimeStamp;

    public Yodo1MasInterstitialAdapterBase(Yodo1MasAdapterBase.AdId adId) {
        this.unitId = adId;
    }

    public boolean isInterstitialAdLoaded() {
        return interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }

    /**
     * Clears the response flag so the result of this new request can be reported.
     */
    public void loadInterstitialAdvert(Activity activity) {
        isLoadResponsed = false;
    }

    public void showInterstitialAdvertFromActivity(final Activity activity) {

    }

    public void destroy() {
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    }

    public String getAdUnitId() {
        return unitId != null ? unitId.adId : null;
    }

    protected Yodo1MasAdapterBase.AdId getAdId() {
        return unitId;
    }

    /**
     * Returns milliseconds since adLoadStartTimeStamp and restarts the timer. For example, with
     * the start at 1000 and the clock at 1500 it returns 500, and the next call measures from
     * 1500. If the start was never set, it returns the current epoch time.
     */
    protected long getAdLoadDuration() {
        final long loadDuration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = System.currentTimeMillis();
        return loadDuration;
    }

    /**
     * Marks the load as answered before notifying, so a later load-failure error for the same
     * request is not reported.
     */
    protected void callbackLoad(final Yodo1MasAdRequestResultInfo resultInfo) {
        isLoadResponsed = true;
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (callback != null) {
            callback.onInterstitialAdvertLoad(this, resultInfo);
        }
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, adSource);
    }

    /**
     * Reports the revenue the network paid for the shown ad.
     */
    protected void callbackPayRevenue() {
        Yodo1MasDataAnalytics.trackAdRevenue(advertCode, adSource, Yodo1Mas.AdType.Interstitial.name(), adNetworkUnitId, revenue, "USD");
    }

    protected void callbackClick() {
        if (callback != null) {
            callback.onInterstitialAdvertClicked(this);
        }
    }

    protected void callbackOpen() {
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (callback != null) {
            callback.onInterstitialAdvertOpened(this);
        }
        // Records a successful open. The impression itself is tracked only when the ad closes.
        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);
        impressionMap.put("adSource", adSource);
    }

    protected void callbackClose() {
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        if (callback != null) {
            callback.onInterstitialAdvertClosed(this);
        }
        impressionMap.put("adClose", true);
        impressionMap.put("adSource", adSource);
        // The source is cleared only after it has been copied into the map, so the tracked
        // impression still names the network that served the ad.
        adSource = "";
        Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, interstitialPlacement, impressionMap);
    }

    protected void callbackError(final Yodo1MasError error, final int errorCode, final String errorMessage, final Yodo1MasAdRequestResultInfo resultInfo) {
        // A zero code becomes empty, so the show-failure branch then leaves adErrorCode out of the
        // map.
        final String errorCodeStr = errorCode != 0 ? String.valueOf(errorCode) : "";
        adSource = "";
        // load failure: reported once per load request
        if (error.getCode() == -600202) {
            interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (!isLoadResponsed) {
                if (callback != null) {
                    callback.onInterstitialAdvertError(this, error, resultInfo);
                }
                Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, errorCodeStr, errorMessage);
                isLoadResponsed = true;
            }
        } else {
            // Any other error counts as a show failure: the callback is told and it is tracked as
            // a failed impression.
            interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (callback != null) {
                callback.onInterstitialAdvertError(this, error, resultInfo);
            }
            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
            if (!TextUtils.isEmpty(errorCodeStr)) {
                impressionMap.put("adErrorCode", errorCodeStr);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                impressionMap.put("adErrorMessage", errorMessage);
            }
            Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, interstitialPlacement, impressionMap);
        }
    }

    protected boolean isNetworkInited() {
        // Returns false when there is no unit id or no adapter is registered under its network
        // name. Otherwise it asks that adapter whether its SDK is initialised.
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(unitId != null ? unitId.networkName : null);
        if (adapter != null) {
            return adapter.isInitSDK();
        }
        return false;
    }

    /**
     * Listener for adapter events. Every method receives this adapter so one listener can serve
     * several adapters.
     */
    public interface Callback {
        void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasAdRequestResultInfo resultInfo);

        void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo resultInfo);

        void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapter);

        void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapter);

        void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapter);
    }
}
