/*
 * Base for a network's app-open adapter, whose load and show bodies here only clear a flag or do
 * nothing. The protected callback methods move appOpenStatus through NONE, LOADED, OPENED and
 * ERROR, notify the single Callback, and send request and impression analytics. isLoadResponsed
 * lets a load failure be reported only once per request, and loadAppOpenAdvert clears it for the
 * next request. impressionMap collects result, source and error keys across calls and is sent on
 * close or on a non-load error.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;

import java.util.HashMap;

public class Yodo1MasAppOpenAdapterBase {
    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    protected final String TAG = String.format("[%s]", this.getClass().getSimpleName());
    public String sdkVersion;
    public String mediationVersion;
    public String adSource;
    public String advertCode;
    public String networkName;
    public boolean isMax;
    public String appOpenPlacement;
    /**
     * Read and zeroed by getAdLoadDuration; it is separate from adRequestStartTime, which
     * trackLoadTime sets for request analytics.
     */
    protected long adLoadStartTimeStamp;
    private AdId unitId;
    private long adRequestStartTime;
    /**
     * Never cleared, so keys from earlier events stay in later impressions unless they are
     * overwritten.
     */
    private final HashMap<String, Object> impressionMap = new HashMap<>();
    protected AdvertStatus appOpenStatus = AdvertStatus.NONE;
    protected boolean isLoadResponsed = false;// 是否回调了ad load 回调，避免重复回调

    /**
     * Set by the coordinator before each load; every notification is skipped while it is null.
     */
    public Callback callback;

    public interface Callback {
        void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo info);

        void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasAdRequestResultInfo info);

        void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter);
    }

    public Yodo1MasAppOpenAdapterBase(AdId adId) {
        this.unitId = adId;
    }

    public boolean isAppOpenAdLoaded() {
        return appOpenStatus == AdvertStatus.LOADED;
    }


    public void loadAppOpenAdvert(Activity activity) {
        // Clears the answered flag, so the next load failure reaches the callback again.
        isLoadResponsed = false;
    }

    public void showAppOpenAdvertFromActivity(Activity activity) {

    }

    public void destroy() {
        // Returns the adapter to NONE, so isAppOpenAdLoaded reports false afterwards.
        this.appOpenStatus = AdvertStatus.NONE;
    }

    public String getAdUnitId() {
        return unitId != null ? unitId.adId : null;
    }

    protected AdId getAdId() {
        return unitId;
    }

    protected void trackLoadTime() {
        adRequestStartTime = System.currentTimeMillis();
    }

    /**
     * Zeroes the start after reading, so each stored start time is measured only once.
     */
    protected long getAdLoadDuration() {
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = 0;
        return duration;
    }

    protected void callbackLoad(Yodo1MasAdRequestResultInfo info) {
        // The flag is set before the callback, so any later load failure for this request is not
        // forwarded.
        this.isLoadResponsed = true;
        this.appOpenStatus = AdvertStatus.LOADED;
        if (callback != null) {
            callback.onAppOpenAdvertLoad(this, info);
        }

        // Measured from the last trackLoadTime call and sent after the coordinator has been
        // notified.
        long requestDuration = System.currentTimeMillis() - adRequestStartTime;
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, adSource, requestDuration);
    }

    protected void callbackClick() {
        if (callback != null) {
            callback.onAppOpenAdvertClicked(this);
        }
    }

    protected void callbackOpen() {
        // OPENED no longer counts as loaded, so showAd skips this adapter while its ad is on
        // screen.
        this.appOpenStatus = AdvertStatus.OPENED;
        if (callback != null) {
            callback.onAppOpenAdvertOpened(this);
        }

        // Build a dictionary of event parameters
        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);//成功
        impressionMap.put("adSource", adSource);//广告源
    }

    protected void callbackClose() {
        this.appOpenStatus = AdvertStatus.NONE;
        if (callback != null) {
            callback.onAppOpenAdvertClosed(this);
        }

        impressionMap.put("adClose", true);//是否有关闭动作
        impressionMap.put("adSource", adSource);

        // The source is cleared only after it has been copied into the map, so the next impression
        // does not reuse it unless it is set again.
        adSource = "";

        Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, appOpenPlacement, impressionMap);
    }

    protected void callbackError(Yodo1MasError error, int code, String message, Yodo1MasAdRequestResultInfo info) {
        // A code of zero means no code: errorCode stays empty and the error-code key is left out.
        String errorCode = "";
        if (code != 0) {
            errorCode = String.valueOf(code);
        }

        adSource = "";

        // This code counts as a load failure: it is forwarded and tracked at most once per
        // request, and a later one only sets ERROR.
        if (error.getCode() == -600202) {
            this.appOpenStatus = AdvertStatus.ERROR;
            if (isLoadResponsed) {
                return;
            }
            if (callback != null) {
                callback.onAppOpenAdvertError(this, error, info);
            }

            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, errorCode, message);
            isLoadResponsed = true;
        } else {
            // Any other error is always forwarded and recorded as a failed impression.
            this.appOpenStatus = AdvertStatus.ERROR;
            if (callback != null) {
                callback.onAppOpenAdvertError(this, error, info);
            }

            // Build a dictionary of event parameters
            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);//失败
            // Error keys are added only when present, and an earlier failure's keys remain because
            // the map is never cleared.
            if (!TextUtils.isEmpty(errorCode)) {
                impressionMap.put("adErrorCode", errorCode);
            }
            if (!TextUtils.isEmpty(message)) {
                impressionMap.put("adErrorMessage", message);
            }

            Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, appOpenPlacement, impressionMap);
        }
    }
}
