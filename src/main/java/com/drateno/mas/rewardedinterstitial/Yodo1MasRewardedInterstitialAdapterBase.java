/*
 * Base for one network's rewarded-interstitial adapter, holding its status, a sorted list of unit
 * ids and the callback installed by the manager. Network events are reported through the protected
 * callback methods, which update the status, forward to the callback and record analytics.
 * Impression details gather in a map across open, earned and close, and are sent at close or on a
 * non-load error. On a load failure the adapter steps to the next unit id and loads again; only at
 * the last id does it report the error upward.
 */
package com.drateno.mas.rewardedinterstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Yodo1MasRewardedInterstitialAdapterBase implements Comparable<Yodo1MasRewardedInterstitialAdapterBase> {
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    private final HashMap<String, Object> impressionMap = new HashMap<>();
    /**
     * Copied and sorted in the constructor; currentUnitIdIndex points into this list.
     */
    private final List<Yodo1MasAdapterBase.AdId> unitIds = new ArrayList<>();
    protected Yodo1MasAdapterBase.AdvertStatus rewardedInterstitialStatus;
    public String advertCode;
    public String networkName;
    public boolean isMax;
    public String sdkVersion;
    public String mediationVersion;
    public String rewardedInterstitialPlacement;
    public String adSource;
    public Callback callback;
    private Activity activity;
    /**
     * Index of the unit id in use; getAdId(true) advances it and destroy zeroes it.
     */
    private int currentUnitIdIndex;

    public Yodo1MasRewardedInterstitialAdapterBase(List<Yodo1MasAdapterBase.AdId> unitIds) {
        currentUnitIdIndex = 0;
        rewardedInterstitialStatus = AdvertStatus.NONE;

        // A null or empty list leaves the adapter with no unit ids, so getAdUnitId returns null.
        if (unitIds != null && !unitIds.isEmpty())
            this.unitIds.addAll(unitIds);

        if (!this.unitIds.isEmpty())
            Collections.sort(this.unitIds);
    }

    public boolean isRewardedInterstitialAdLoaded() {
        return rewardedInterstitialStatus == AdvertStatus.LOADED;
    }

    /**
     * At this level only the activity is stored, so that callbackError can reuse it when loading
     * the next unit id.
     */
    public void loadRewardedInterstitialAdvert(Activity activity) {
        this.activity = activity;
    }

    /**
     * getAdUnitId(true) moves the index forward, so a reload happens when the next id differs from
     * the current one. With ids A and B at index 0, it moves to B and loads. With a single id the
     * index stays 0, both ids match and nothing is reloaded. With no ids both are null and it
     * loads.
     */
    public void loadNextRewardedInterstitial(Activity activity) {
        String adUnitId = getAdUnitId(false);
        String nextAdUnitId = getAdUnitId(true);
        if (TextUtils.isEmpty(nextAdUnitId) || !nextAdUnitId.equals(adUnitId))
            loadRewardedInterstitialAdvert(activity);
    }

    /**
     * Does nothing at this level.
     */
    public void showRewardedInterstitialAdvertFromActivity(Activity activity) {
    }

    public void destroy() {
        rewardedInterstitialStatus = AdvertStatus.NONE;
        currentUnitIdIndex = 0;
        this.activity = null;
    }

    public String getAdUnitId(boolean higher) {
        Yodo1MasAdapterBase.AdId adId = getAdId(higher);
        return adId != null ? adId.adId : null;
    }

    /**
     * With higher set, the index steps forward and wraps to 0 after the last id; with three ids,
     * index 2 becomes 0. Returns null when there are no ids.
     */
    protected Yodo1MasAdapterBase.AdId getAdId(boolean higher) {
        if (higher) {
            if (currentUnitIdIndex < unitIds.size() - 1)
                currentUnitIdIndex++;
            else
                currentUnitIdIndex = 0;
        }
        if (!unitIds.isEmpty() && currentUnitIdIndex < unitIds.size()) {
            return unitIds.get(currentUnitIdIndex);
        } else {
            return null;
        }
    }

    /**
     * The status is set before the callback, so isRewardedInterstitialAdLoaded is already true
     * when the manager reacts and calls showAd.
     */
    protected void callbackLoad() {
        rewardedInterstitialStatus = AdvertStatus.LOADED;
        if (callback != null) callback.onRewardedInterstitialAdvertLoad(this);
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, adSource);
    }

    protected void callbackClick() {
        if (callback != null) callback.onRewardedInterstitialAdvertClicked(this);
    }

    protected void callbackOpen() {
        rewardedInterstitialStatus = AdvertStatus.OPENED;
        if (callback != null) callback.onRewardedInterstitialAdvertOpened(this);

        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);
        impressionMap.put("adSource", adSource);
    }

    /**
     * The source is recorded in the impression map before it is cleared, and the map is then sent
     * with the placement that showAd set.
     */
    protected void callbackClose() {
        rewardedInterstitialStatus = AdvertStatus.NONE;
        if (callback != null) callback.onRewardedInterstitialAdvertClosed(this);

        impressionMap.put("adClose", true);
        impressionMap.put("adSource", adSource);

        adSource = "";

        Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, rewardedInterstitialPlacement, impressionMap);
    }

    protected void callbackEarned() {
        if (callback != null) callback.onRewardedInterstitialAdvertEarned(this);

        impressionMap.put("adComplete", true);
        impressionMap.put("adSource", adSource);
    }

    /**
     * An errorCode of 0 gives an empty sdkError, which is then left out of the impression map.
     */
    protected void callbackError(Yodo1MasError error, int errorCode, String errMsg) {
        String sdkError = errorCode != 0 ? String.valueOf(errorCode) : "";
        adSource = "";
        // A -600202 error before the last unit id silently retries with the next id. At the last
        // id the adapter is marked ERROR and the manager is told, where the failure counts toward
        // all adapters having failed.
        if (error.getCode() == -600202) {
            if (!unitIds.isEmpty() && currentUnitIdIndex != unitIds.size() - 1) {
                rewardedInterstitialStatus = AdvertStatus.NONE;
                loadNextRewardedInterstitial(activity);
            } else {
                rewardedInterstitialStatus = AdvertStatus.ERROR;
                if (callback != null) callback.onRewardedInterstitialAdvertError(this, error);
            }
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, sdkError, errMsg);
        } else {
            // Any other error sets ERROR, notifies the manager and is sent as a failed impression,
            // with the error code and message when present.
            rewardedInterstitialStatus = AdvertStatus.ERROR;
            if (callback != null) callback.onRewardedInterstitialAdvertError(this, error);

            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
            if (!TextUtils.isEmpty(sdkError)) {
                impressionMap.put("adErrorCode", sdkError);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                impressionMap.put("adErrorMessage", errMsg);
            }

            Yodo1MasDataAnalytics.trackAdImpression(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, rewardedInterstitialPlacement, impressionMap);
        }
    }

    /**
     * Orders adapters by their first unit id, which is the lowest after the constructor's sort. An
     * adapter without ids sorts after one with ids, and a null or id-less other gives -1.
     */
    @Override
    public int compareTo(Yodo1MasRewardedInterstitialAdapterBase other) {
        if (other != null && !other.unitIds.isEmpty()) {
            return unitIds.isEmpty() ? 1 : unitIds.get(0).compareTo(other.unitIds.get(0));
        }
        return -1;
    }


    /**
     * Implemented by the manager; each method matches one callback method of this class.
     */
    public interface Callback {
        void onRewardedInterstitialAdvertLoad(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertError(Yodo1MasRewardedInterstitialAdapterBase adapter, Yodo1MasError error);

        void onRewardedInterstitialAdvertOpened(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertClosed(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertClicked(Yodo1MasRewardedInterstitialAdapterBase adapter);

        void onRewardedInterstitialAdvertEarned(Yodo1MasRewardedInterstitialAdapterBase adapter);
    }
}
