/*
 * A base class for one network's rewarded ad unit. Subclasses do the network work and report
 * through the protected callback methods. Each of those updates rewardStatus, forwards the event
 * to the owner's Callback and records analytics. loadRewardAdvert clears isLoadResponsed, and
 * callbackLoad or the first load error sets it, so a load error after a response is not forwarded.
 * impressionMap gathers the result, completion and close data of a show and is sent on close or on
 * a show error.
 */
package com.drateno.mas.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.HashMap;

public class Yodo1MasRewardAdapterBase {
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    /**
     * May be null. getAdUnitId and isNetworkInited both allow for that.
     */
    private final Yodo1MasAdapterBase.AdId unitId;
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
    public String mediationVersion;
    public String sdkVersion;
    public String rewardPlacement;
    public String adSource;
    protected long adLoadStartTimeStamp;
    public Callback callback;

    public Yodo1MasRewardAdapterBase(Yodo1MasAdapterBase.AdId unitId) {
        this.unitId = unitId;
    }

    /**
     * Never cleared here, so keys from an earlier show stay until they are overwritten.
     */
    private final HashMap<String, Object> impressionMap = new HashMap<>();
    protected Yodo1MasAdapterBase.AdvertStatus rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    /**
     * True once this load has reported success or a load error. It blocks repeat load-error
     * callbacks.
     */
    protected boolean isLoadResponsed = false;

    public boolean isRewardAdLoaded() {
        return rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }

    /**
     * Clears the response flag so that the next load error is forwarded.
     */
    public void loadRewardAdvert(Activity activity) {
        isLoadResponsed = false;
    }

    public void showRewardAdvertFromActivity(Activity activity) {

    }

    public void destroy() {
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    }

    public String getAdUnitId() {
        return unitId != null ? unitId.adId : null;
    }

    protected Yodo1MasAdapterBase.AdId getAdId() {
        return unitId;
    }

    /**
     * Reads the time since adLoadStartTimeStamp and zeroes the timestamp.
     */
    protected long getAdLoadDuration() {
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = 0;

        return duration;
    }

    /**
     * The status becomes LOADED before the callback, so an auto-show from the owner sees
     * isRewardAdLoaded as true.
     */
    protected void callbackLoad(Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        isLoadResponsed = true;
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (callback != null) callback.onRewardAdvertLoad(this, adRequestResultInfo);
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, adSource);
    }

    protected void callbackClick() {
        if (callback != null) callback.onRewardAdvertClicked(this);
    }

    /**
     * After OPENED, isRewardAdLoaded is false, so showAd skips this adapter.
     */
    protected void callbackOpen() {
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (callback != null) callback.onRewardAdvertOpened(this);
        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);
        impressionMap.put("adSource", adSource);
    }

    /**
     * adSource is copied into the map before it is cleared, and the impression is tracked after
     * the owner has handled the close.
     */
    protected void callbackClose() {
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        if (callback != null) callback.onRewardAdvertClosed(this);
        impressionMap.put("adClose", true);
        impressionMap.put("adSource", adSource);
        adSource = "";
        Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, rewardPlacement, impressionMap);
    }

    protected void callbackEarned() {
        if (callback != null) callback.onRewardAdvertEarned(this);
        impressionMap.put("adComplete", true);
        impressionMap.put("adSource", adSource);
    }

    protected void callbackError(Yodo1MasError error, int errorCode, String errorMessage, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        // A zero code becomes an empty string, so no error-code key is added below.
        String errCode = errorCode != 0 ? String.valueOf(errorCode) : "";
        adSource = "";
        // A load error reaches the owner at most once per load. Other errors reach it each time
        // and record a failed impression.
        if (error.getCode() == -600202) {
            // The status is set to ERROR even when the callback is then skipped as a repeat.
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (isLoadResponsed) return;
            if (callback != null) callback.onRewardAdvertError(this, error, adRequestResultInfo);
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, errCode, errorMessage);
            isLoadResponsed = true;
        } else {
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (callback != null) callback.onRewardAdvertError(this, error, adRequestResultInfo);
            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
            if (!TextUtils.isEmpty(errCode))
                impressionMap.put("adErrorCode", errCode);
            if (!TextUtils.isEmpty(errorMessage))
                impressionMap.put("adErrorMessage", errorMessage);
            Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, rewardPlacement, impressionMap);
        }
    }

    /**
     * Returns false when there is no unit id or no adapter is registered for its network name.
     */
    protected boolean isNetworkInited() {
        Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(unitId != null ? unitId.networkName : null);
        if (adapterBase != null) return adapterBase.isInitSDK();
        return false;
    }

    /**
     * Implemented by the owning Yodo1MasRewardAd. Every adapter in its waterfall shares one
     * instance.
     */
    public interface Callback {
        void onRewardAdvertLoad(Yodo1MasRewardAdapterBase adapter, Yodo1MasAdRequestResultInfo adRequestResultInfo);

        void onRewardAdvertError(Yodo1MasRewardAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo adRequestResultInfo);

        void onRewardAdvertOpened(Yodo1MasRewardAdapterBase adapter);

        void onRewardAdvertClicked(Yodo1MasRewardAdapterBase adapter);

        void onRewardAdvertClosed(Yodo1MasRewardAdapterBase adapter);

        void onRewardAdvertEarned(Yodo1MasRewardAdapterBase adapter);
    }
}
