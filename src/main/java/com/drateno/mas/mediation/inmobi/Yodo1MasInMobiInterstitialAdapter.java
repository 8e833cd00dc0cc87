/*
 * Loads and shows InMobi interstitials for one ad unit. loadInterstitialAdvert checks the unit id,
 * the network's init state and any load in flight, then creates a new InMobiInterstitial bound to
 * the shared listener and starts loading. The listener turns SDK events into base-class callbacks
 * for load, error, open, close and click. Load results carry request info built by
 * Yodo1MasAdRequestTrackUtil, including the time since loading began.
 * showInterstitialAdvertFromActivity shows the ad only when the current object reports ready.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.Map;

public class Yodo1MasInMobiInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    //region adProgress
    public Yodo1MasInMobiInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Readiness comes from the SDK object's isReady, not from interstitialStatus, so a LOADING
        // status never counts as loaded.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        final String unitId = getAdUnitId();
        // An empty unit id returns with no callback at all.
        if (TextUtils.isEmpty(unitId))
            return;
        // If the SDK is not initialised, an error is reported with code 0 and duration 0, and no
        // load starts.
        if (!isNetworkInited()) {
            Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, the inmobi sdk has not been initialized yet ");
            Yodo1MasError adError = new Yodo1MasError(-600202, TAG + ":{method: loadInterstitialAdvert, the inmobi sdk has not been initialized yet }");
            String msg = "Yodo1Mas Inmobi network error: the inmobi sdk has not been initialized yet";
            callbackError(adError, 0, msg,
                    Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                            Yodo1Mas.AdType.Interstitial,
                            advertCode,
                            getAdUnitId(),
                            false,
                            0,
                            null,
                            msg)
            );
            return;
        }
        // A load already in flight is left alone rather than replaced.
        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // The start time is stored before loading so the callbacks can report getAdLoadDuration()
        // for this request.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // The application context is used. Long.parseLong throws for a non-numeric unit id. Each
        // load replaces any earlier interstitial object.
        interstitialAd = new InMobiInterstitial(activity.getApplicationContext(), Long.parseLong(unitId), interstitialListener);
        interstitialAd.load();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // If the ad is not ready, the call does nothing and reports nothing.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show();
        }
    }
    //endregion

    //region InterstitialAdEventListener
    private InMobiInterstitial interstitialAd;
    private final InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            // The superclass handler runs before the result is reported.
            super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
            String msg = "method: onAdLoadSucceeded, interstitial: " + inMobiInterstitial + ", adMetaInfo: " + adMetaInfo;
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasAdRequestResultInfo yodo1MasAdRequestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Interstitial,
                    advertCode,
                    getAdUnitId(),
                    true,
                    getAdLoadDuration(),
                    null,
                    null);
            callbackLoad(yodo1MasAdRequestResultInfo);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
            String msg = "method: onAdLoadFailed, interstitial: " + inMobiInterstitial + ", status: " + status;
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasError adError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            // The status code's enum ordinal serves twice, as the string error code in the request
            // info and as the numeric code in callbackError; ordinal 3 gives "3" and 3.
            Yodo1MasAdRequestResultInfo yodo1MasAdRequestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Interstitial,
                    advertCode,
                    getAdUnitId(),
                    false,
                    getAdLoadDuration(),
                    "" + status.getStatusCode().ordinal(),
                    status.getMessage());
            callbackError(adError, status.getStatusCode().ordinal(), status.getMessage(), yodo1MasAdRequestResultInfo);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            String msg = "method: onAdDisplayed, interstitial: " + inMobiInterstitial + ", info: " + adMetaInfo;
            Yodo1MasLog.d(TAG, msg);
            callbackOpen();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            String msg = "method: onAdDisplayFailed, interstitial: " + inMobiInterstitial;
            Yodo1MasLog.d(TAG, msg);
            // A display failure uses -600201, separate from the -600202 used for load failures,
            // and carries no request info.
            Yodo1MasError adError = new Yodo1MasError(-600201, TAG + ":{" + msg + "}");
            callbackError(adError, 0, msg, null);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            // A dismissal is reported as a close.
            String msg = "method: onAdDisplayed, interstitial: " + inMobiInterstitial;
            Yodo1MasLog.d(TAG, msg);
            callbackClose();
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // The click details map is ignored; only the click itself is reported.
            callbackClick();
        }
    };
    //endregion
}
