/*
 * Runs myTarget interstitials for the mediation layer. loadInterstitialAdvert() checks the slot id
 * and the loading state, marks the ad as loading, stamps the start time and builds a fresh
 * InterstitialAd with the shared listener. The listener turns SDK events into base-class
 * callbacks. A load becomes a result record plus callbackLoad or callbackError, and display,
 * dismiss and click become open, close and click callbacks. Showing needs both a live ad object
 * and the base class's loaded state. destroy() dismisses and drops the ad.
 */
package com.drateno.mas.mediation.mytarget;

import android.app.Activity;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasMyTargetInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    private InterstitialAd interstitialAd;
    /**
     * One listener instance serves every ad object this adapter creates, so a reload reuses the
     * same callback wiring.
     */
    private final InterstitialAd.InterstitialAdListener interstitialListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd ad) {
            String msg = "method: onLoad, interstitial: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasAdRequestResultInfo requestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(requestResultInfo);
        }

        @Override
        public void onNoAd(String reason, InterstitialAd ad) {
            String msg = "method: onNoAd, interstitial: " + ad.getAdSource() + ", reason: " + reason;
            Yodo1MasLog.d(TAG, msg);
            // Failure is reported with a fixed error code. The SDK's reason text goes into both
            // the error message and the request result, and the result marks failure with "0".
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            Yodo1MasAdRequestResultInfo requestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), "0", reason);
            callbackError(error, 0, reason, requestResultInfo);
        }

        @Override
        public void onDisplay(InterstitialAd ad) {
            String msg = "method: onDisplay, interstitial: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            callbackOpen();
        }

        @Override
        public void onDismiss(InterstitialAd ad) {
            String msg = "method: onDismiss, interstitial: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            callbackClose();
        }

        @Override
        public void onClick(InterstitialAd ad) {
            String msg = "method: onClick, interstitial: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
            callbackClick();
        }

        // Completion is only logged. Nothing is forwarded to the base class.
        @Override
        public void onVideoCompleted(InterstitialAd ad) {
            String msg = "method: onVideoCompleted, interstitial: " + ad.getAdSource();
            Yodo1MasLog.d(TAG, msg);
        }
    };

    public Yodo1MasMyTargetInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Both checks must pass: an ad object exists and the base class's own state says loaded.
        // After destroy() the null field alone makes this false.
        return interstitialAd != null && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        // The base load step runs first, before either early return below.
        super.loadInterstitialAdvert(activity);

        String slotId = getAdUnitId();
        // A null or empty slot id ends the call silently, with no error callback and no status
        // change.
        if (TextUtils.isEmpty(slotId)) {
            return;
        }

        // A load already in flight is not restarted or replaced.
        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        String msg = "method: loadInterstitialAdvert, loading interstitial ad...";
        Yodo1MasLog.d(TAG, msg);
        // The status is set before the SDK request, so a repeat call during the request stops at
        // the check above.
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        // The start time is stamped just before the request. The listener later reports
        // getAdLoadDuration() when loading ends.
        adLoadStartTimeStamp = System.currentTimeMillis();

        // The slot id must be a decimal integer string: "12345" becomes 12345, while "abc" makes
        // Integer.parseInt throw NumberFormatException.
        interstitialAd = new InterstitialAd(Integer.parseInt(slotId), activity);
        // The listener is attached before load() so that the load outcome reaches it.
        interstitialAd.setListener(interstitialListener);
        interstitialAd.load();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // If the ad is not loaded, the call only runs the base step and shows nothing.
        if (isInterstitialAdLoaded()) {
            String msg = "method: showInterstitialAdvert, show interstitial ad...";
            Yodo1MasLog.d(TAG, msg);
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check covers destroy() being called before any load.
        if (interstitialAd != null) {
            interstitialAd.dismiss();
        }
        interstitialAd = null;
    }
}
