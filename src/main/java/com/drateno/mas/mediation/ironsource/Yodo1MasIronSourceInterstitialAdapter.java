/*
 * Loads and shows IronSource demand-only interstitials, where one SDK-wide listener receives the
 * events for every placement. A static map from placement id to adapter is filled in
 * loadInterstitialAdvert and pruned in destroy. That map lets the listener find the adapter that
 * requested a placement and forward click, close, open, ready and error events to it. Readiness is
 * asked of the SDK per ad unit id, and an ad is shown only when the SDK reports its placement
 * ready.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Demand-only interstitials. One listener receives events for all placements, so each event is
 * routed to an adapter by placement id.
 */
public class Yodo1MasIronSourceInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    /**
     * Static, so one map is shared by all instances; a later load of the same placement id
     * overwrites the earlier adapter, and entries stay until that adapter's destroy runs.
     */
    private static final Map<String, Yodo1MasIronSourceInterstitialAdapter> map = new HashMap<>();

    private final ISDemandOnlyInterstitialListener interstitialListener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdClicked(String placementId) {
            String message = "method: onInterstitialAdClicked, placementId: " + placementId;
            Yodo1MasLog.d(TAG, message);

            Yodo1MasIronSourceInterstitialAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackClick();
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            String message = "method: onInterstitialAdClosed, placementId: " + placementId;
            Yodo1MasLog.d(TAG, message);

            Yodo1MasIronSourceInterstitialAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackClose();
        }

        @Override
        public void onInterstitialAdLoadFailed(String placementId, IronSourceError error) {
            String message = "method: onInterstitialAdLoadFailed, placementId: " + placementId + ", error: " + error.toString();
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError loadAdError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // Every event goes to the adapter registered for this placement, which need not be the
            // instance whose listener is installed. With no entry, the event is only logged.
            Yodo1MasIronSourceInterstitialAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) {
                // The tracking record uses the resolved adapter's advertCode and
                // getAdLoadDuration, not this instance's; the SDK error code goes into it as a
                // string and to callbackError as an int.
                adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, adapter.advertCode, placementId, false, adapter.getAdLoadDuration(), error.getErrorCode() + "", error.getErrorMessage());
                adapter.callbackError(loadAdError, error.getErrorCode(), error.getErrorMessage(), adRequestResult);
            }
        }

        @Override
        public void onInterstitialAdOpened(String placementId) {
            String message = "method: onInterstitialAdOpened, placementId: " + placementId;
            Yodo1MasLog.d(TAG, message);

            Yodo1MasIronSourceInterstitialAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackOpen();
        }

        @Override
        public void onInterstitialAdReady(String placementId) {
            String message = "method: onInterstitialAdReady, placementId: " + placementId;
            Yodo1MasLog.d(TAG, message);

            // A ready event for a placement with no map entry, e.g. one whose adapter was already
            // destroyed, is only logged.
            Yodo1MasIronSourceInterstitialAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) {
                adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, adapter.advertCode, placementId, true, adapter.getAdLoadDuration(), null, null);
                adapter.callbackLoad(adRequestResult);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String placementId, IronSourceError error) {
            String message = "method: onInterstitialAdShowFailed, placementId: " + placementId + ", error: " + error.toString();
            Yodo1MasLog.d(TAG, message);

            // Show failures use -600201 with no tracking record, while load failures use -600202
            // with one.
            Yodo1MasError showAdError = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            Yodo1MasIronSourceInterstitialAdapter adapter = getInstanceByPlacementId(placementId);
            if (adapter != null) adapter.callbackError(showAdError, error.getErrorCode(), error.getErrorMessage(), null);
        }

    };

    public Yodo1MasIronSourceInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);

        // Each new instance installs its own listener, replacing any listener set before it; the
        // listener routes each event by placement id.
        IronSource.setISDemandOnlyInterstitialListener(interstitialListener);
    }

    /**
     * A null or empty id finds no adapter, because loadInterstitialAdvert returns before map.put
     * when the id is empty.
     */
    private Yodo1MasIronSourceInterstitialAdapter getInstanceByPlacementId(String placementId) {
        if (map != null && map.containsKey(placementId)) {
            return map.get(placementId);
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Removal goes through the iterator, because removing from the map while looping over
        // entrySet throws ConcurrentModificationException; every entry that points at this
        // instance is removed, not only the first.
        Iterator<Map.Entry<String, Yodo1MasIronSourceInterstitialAdapter>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            if (this.equals(iterator.next().getValue())) {
                iterator.remove();
            }
        }
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        String adUnitId = getAdUnitId();
        // Readiness comes from the SDK per ad unit id, not from interstitialStatus.
        return !TextUtils.isEmpty(adUnitId) && IronSource.isISDemandOnlyInterstitialReady(adUnitId);
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        String adUnitId = getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // A load already in progress is not repeated, so the SDK is not asked twice for the same
        // request.
        if (interstitialStatus == AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, load interstitial ad...");
        interstitialStatus = AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Registered before the load call, so that a ready or failed event arriving for this id
        // finds this adapter.
        map.put(adUnitId, this);
        IronSource.loadISDemandOnlyInterstitial(activity, adUnitId);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When the SDK does not report the placement ready, nothing is shown and no error callback
        // is raised.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");

            IronSource.showISDemandOnlyInterstitial(getAdUnitId());
        }
    }
}
