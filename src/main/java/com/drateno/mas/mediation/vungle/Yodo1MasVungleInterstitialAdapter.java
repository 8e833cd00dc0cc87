/*
 * Loads and plays Vungle interstitials for one configured ad id. loadInterstitialAdvert creates a
 * new InterstitialAd for each load, records the start time and attaches the shared listener. The
 * listener turns SDK events into base-class callbacks. On a load success or load failure it builds
 * an ad request result that includes the time since the load started. Showing happens only when
 * the SDK reports that the current ad can play.
 */
package com.drateno.mas.mediation.vungle;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasVungleInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    private InterstitialAd interstitialAd;
    /**
     * One listener serves every InterstitialAd built here. Unlike the banner listener, it does not
     * filter by placement id, so events from any ad it is attached to are reported.
     */
    private final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            String message = "method: onAdEnd, placementId: " + baseAd.getPlacementId() + "}";
            Yodo1MasLog.d(TAG, message);
            // The end of the ad is reported as a close.
            callbackClose();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            String message = "method: onAdClicked, placementId: " + baseAd.getPlacementId() + "}";
            Yodo1MasLog.d(TAG, message);
            callbackClick();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            String message = "method: onAdLeftApplication, placementId: " + baseAd.getPlacementId() + "}";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            String message = "method: onAdFailedToLoad, placementId: " + baseAd.getPlacementId() + ", exception: " + vungleError.getErrorMessage() + "}";
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // getAdLoadDuration measures from adLoadStartTimeStamp, which is set in
            // loadInterstitialAdvert. The numeric error code becomes a string through "" +
            // concatenation. The result is stored in adRequestResult and also passed to
            // callbackError.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, baseAd.getPlacementId(), false, getAdLoadDuration(), "" + vungleError.getCode(), vungleError.getErrorMessage());
            callbackError(error, vungleError.getCode(), vungleError.getErrorMessage(), adRequestResult);
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            String message = "method: onAdFailedToPlay, placementId: " + baseAd.getPlacementId() + ", exception: " + vungleError.getErrorMessage() + "}";
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // A play failure passes no request result; only the load callbacks build one.
            callbackError(error, vungleError.getCode(), vungleError.getErrorMessage(), null);
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            String message = "method: onAdImpression, placementId: " + baseAd.getPlacementId() + "}";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            String message = "method: onAdLoaded, placementId: " + baseAd.getPlacementId() + "}";
            Yodo1MasLog.d(TAG, message);
            // A success record has no error code or message, only the placement, the flag true and
            // the load duration.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, baseAd.getPlacementId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            String message = "method: onAdStart, placementId: " + baseAd.getPlacementId() + "}";
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }
    };

    public Yodo1MasVungleInterstitialAdapter(Yodo1MasAdapterBase.AdId id) {
        super(id);
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        String unitId = getAdUnitId();
        // An empty unit id returns silently, with no callback.
        if (TextUtils.isEmpty(unitId)) return;
        if (interstitialStatus == AdvertStatus.LOADING) return; // 正在加载中
        String message = "method: loadInterstitialAdvert, loading interstitial ad...";
        Yodo1MasLog.d(TAG, message);
        // The status is set before the ad is built, so another call made during this load returns
        // early at the check above.
        interstitialStatus = AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        // Each load builds a new InterstitialAd with a default AdConfig, and the field now points
        // to it instead of the previous one.
        interstitialAd = new InterstitialAd(activity, unitId, new AdConfig());
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.load(null);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // If no playable ad is ready, nothing is played and this method reports nothing.
        if (isInterstitialAdLoaded()) {
            String message = "method: showInterstitialAdvert, show interstitial ad...";
            Yodo1MasLog.d(TAG, message);
            interstitialAd.play(activity);
        }
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Readiness comes from the SDK's canPlayAd on the current object, not from
        // interstitialStatus.
        return interstitialAd != null && interstitialAd.canPlayAd();
    }
}
