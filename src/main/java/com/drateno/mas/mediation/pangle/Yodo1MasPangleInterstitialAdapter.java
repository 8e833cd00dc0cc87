/*
 * Adapts Pangle's interstitial ads to the mediation layer's interstitial adapter base. A load call
 * builds or reuses one request and hands it to the Pangle SDK with the load listener. A successful
 * load stores the ad, attaches the interaction listener and reports a success tracking result.
 * Show plays only that stored ad, and its click, show and dismiss events are forwarded to the base
 * class callbacks.
 */
package com.drateno.mas.mediation.pangle;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasPangleInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    /**
     * Created on the first load and then reused for every later request.
     */
    private PAGInterstitialRequest interstitialRequest;
    /**
     * Set only by the load listener, so it stays null until Pangle has delivered at least one ad.
     */
    private PAGInterstitialAd interstitialAd;

    public Yodo1MasPangleInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Both checks must pass: a Pangle ad object has arrived, and the base class also reports a
        // loaded state.
        return null != interstitialAd && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        // Created before the unit id check, so a call with an empty id still leaves a request
        // ready for reuse.
        if (interstitialRequest == null) {
            interstitialRequest = new PAGInterstitialRequest();
        }

        String unitId = getAdUnitId();
        // With no unit id the method returns silently, without touching the status or raising any
        // callback.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        // While a request is in flight, repeated calls return early, so Pangle never gets a second
        // overlapping load from this adapter.
        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        // Recorded just before the request starts, so it marks when this load began.
        adLoadStartTimeStamp = System.currentTimeMillis();
        PAGInterstitialAd.loadAd(unitId, interstitialRequest, interstitialListener);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // If no ad has loaded, nothing is shown here and no callback is raised.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            if (null != interstitialAd) {
                interstitialAd.show(activity);
            }
        }
    }

    /**
     * Attached to each loaded ad in onAdLoaded, so events only arrive after a successful load.
     */
    private final PAGInterstitialAdInteractionListener eventsListener = new PAGInterstitialAdInteractionListener() {
        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked, interstitial");
            callbackClick();
        }

        @Override
        public void onAdDismissed() {
            Yodo1MasLog.d(TAG, "method: onAdDismissed, interstitial");
            callbackClose();
        }

        @Override
        public void onAdShowed() {
            Yodo1MasLog.d(TAG, "method: onAdShowed, interstitial");
            callbackOpen();
        }
    };
    private final PAGInterstitialAdLoadListener interstitialListener = new PAGInterstitialAdLoadListener() {
        @Override
        public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
            Yodo1MasLog.d(TAG, "mehtod: onAdLoaded, interstitial");
            // Each successful load replaces the previous ad reference.
            interstitialAd = pagInterstitialAd;
            interstitialAd.setAdInteractionListener(eventsListener);
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onError(int code, String msg) {
            String message = "method: onError, code: " + code + ", message: " + msg;
            Yodo1MasLog.d(TAG, message);
            // Pangle's own code and message go to the tracking result. The error object carries a
            // fixed code and wraps the message with TAG, so msg "no fill" becomes TAG + ":{no
            // fill}".
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), code + "", msg);
            callbackError(error, code, msg, adRequestResult);
        }
    };
}
