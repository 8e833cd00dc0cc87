/*
 * Wraps IronSource demand-only rewarded video for a single ad unit id and turns IronSource's
 * callbacks into the base class's load, open, click, reward, close and error callbacks. Loading
 * registers this instance in a static map under its id and then asks IronSource to load.
 * IronSource reports events through one globally set listener, which looks the placement id up in
 * that map and forwards each event to the matching instance. A load must therefore come before any
 * callbacks can reach an instance. destroy removes the instance's entries so that later events for
 * its id are dropped.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Demand-only rewarded video keyed by ad unit id. Callbacks arrive with a placement id and are
 * routed through the static map.
 */
public class Yodo1MasIronSourceRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Shared by all instances so the single registered listener can reach any adapter. An entry is
     * added only when a load starts. If two instances load the same id, the later put wins and
     * only that instance receives the callbacks.
     */
    private static final Map<String, Yodo1MasIronSourceRewardAdapter> map = new HashMap<>();

    public Yodo1MasIronSourceRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);

        // The listener is set globally on IronSource. Each new instance replaces the previous one,
        // and the listener routes each callback by placement id.
        IronSource.setISDemandOnlyRewardedVideoListener(rewardListener);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // A null or empty id gives false without querying IronSource.
        String advertId = getAdUnitId();
        if (TextUtils.isEmpty(advertId)) return false;
        return IronSource.isISDemandOnlyRewardedVideoAvailable(advertId);
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        // The base-class load handling runs first, even when the id is empty or a load is already
        // pending.
        super.loadRewardAdvert(activity);

        String advertId = getAdUnitId();
        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        // A repeated call while a load is pending returns here, so IronSource is not asked to load
        // the same id twice.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Recorded before the request, so the load callbacks can report
        // adapter.getAdLoadDuration() alongside the result.
        adLoadStartTimeStamp = System.currentTimeMillis();

        // Registration happens before the IronSource call so that any callback for this id finds
        // this adapter.
        map.put(advertId, this);
        IronSource.loadISDemandOnlyRewardedVideo(activity, advertId);
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // This reuses the availability check, so a missing id or an unavailable ad shows nothing
        // and triggers no callback from here.
        if (!isRewardAdLoaded()) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
        IronSource.showISDemandOnlyRewardedVideo(getAdUnitId());
    }

    /**
     * Every event is logged before lookup, including events for ids that no instance has
     * registered.
     */
    private final ISDemandOnlyRewardedVideoListener rewardListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            String msg = "method: onRewardedVideoAdLoadSuccess, placementId: " + placementId;
            Yodo1MasLog.d(TAG, msg);
            // Callbacks for an id never registered here are logged and otherwise ignored.
            Yodo1MasIronSourceRewardAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) {
                // A successful load is tracked with the success flag set and no error code or
                // message.
                Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, adapter.advertCode, placementId, true, adapter.getAdLoadDuration(), null, null);
                adapter.callbackLoad(resultInfo);
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(final String placementId, final IronSourceError ironSourceError) {
            String msg = "method: onRewardedVideoAdLoadFailed, placementId: " + placementId + ", error: " + ironSourceError.toString();
            Yodo1MasLog.d(TAG, msg);
            // Load failures use this code and show failures use a different one, so the two cases
            // can be told apart downstream.
            Yodo1MasError adapterError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");

            Yodo1MasIronSourceRewardAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) {
                // The IronSource error code is turned into a string for the tracking record and is
                // also passed as an int to callbackError.
                Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, adapter.advertCode, placementId, false, adapter.getAdLoadDuration(), ironSourceError.getErrorCode() + "", ironSourceError.getErrorMessage());
                adapter.callbackError(adapterError, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), resultInfo);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String placementId) {
            String msg = "method: onRewardedVideoAdOpened, placementId: " + placementId;
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasIronSourceRewardAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackOpen();
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            String msg = "method: onRewardedVideoAdClosed, placementId: " + placementId;
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasIronSourceRewardAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackClose();
        }

        @Override
        public void onRewardedVideoAdShowFailed(final String placementId, final IronSourceError ironSourceError) {
            String msg = "method: onRewardedVideoAdShowFailed, placementId: " + placementId + ", error: " + ironSourceError.toString();
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasError adapterError = new Yodo1MasError(-600201, TAG + ":{" + msg + "}");
            Yodo1MasIronSourceRewardAdapter adapter = getInstanceByPlacementId(placementId);
            // A show failure is not a load request, so no request-result info is attached.
            if (adapter != null) adapter.callbackError(adapterError, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), null);
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            String msg = "method: onRewardedVideoAdClicked, placementId: " + placementId;
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasIronSourceRewardAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackClick();
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            String msg = "method: onRewardedVideoAdRewarded, placementId: " + placementId;
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasIronSourceRewardAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackEarned();
        }
    };


    /**
     * Returns null for unknown ids, including ids whose entries destroy has removed.
     */
    private Yodo1MasIronSourceRewardAdapter getInstanceByPlacementId(String placementId) {
        if (map != null && map.containsKey(placementId)) {
            return map.get(placementId);
        }

        return null;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Every entry is scanned instead of removing by this adapter's id, so an entry is removed
        // only if it still points at this instance. A newer adapter registered under the same id
        // is kept. Removing through the iterator keeps the traversal valid.
        for (Iterator<Map.Entry<String, Yodo1MasIronSourceRewardAdapter>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Yodo1MasIronSourceRewardAdapter> entry = it.next();
            Yodo1MasIronSourceRewardAdapter adapter = entry.getValue();
            if (equals(adapter)) {
                it.remove();
            }
        }
    }
}
