/*
 * Wraps AppLovin interstitials for the mediation interstitial base class. loadInterstitialAdvert
 * asks the AppLovin ad service for the next interstitial-sized ad, and the load listener stores
 * the ad and reports success or failure with a request result that includes getAdLoadDuration().
 * showInterstitialAdvertFromActivity creates a dialog for the stored ad, attaches display, click
 * and video listeners, and renders it. Those listeners forward open, close and click events to the
 * base class. interstitialStatus blocks overlapping loads, and adLoadStartTimeStamp is set just
 * before each request.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasAppLovinInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    private AppLovinAd interstitialAd;

    public Yodo1MasAppLovinInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Requires both a stored ad and the base class's loaded check; interstitialAd is only ever
        // assigned here, so after a show the base check decides.
        return interstitialAd != null && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        // A call made while a request is in flight returns without a new request. The status is
        // set to LOADING before the asynchronous call, so a quick second call is also blocked.
        if (interstitialStatus == AdvertStatus.LOADING) return;
        interstitialStatus = AdvertStatus.LOADING;
        // Recorded just before the request, so getAdLoadDuration() in either load callback covers
        // this request.
        adLoadStartTimeStamp = System.currentTimeMillis();

        // The request goes by ad size through the SDK's ad service; getAdUnitId() appears only in
        // the tracking result info.
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, interstitialLoadListener);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            // A new dialog is created for each show, and its listeners are attached before
            // showAndRender so the displayed event reaches this adapter.
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            interstitialAdDialog.setAdDisplayListener(interstitialDisplayListener);
            interstitialAdDialog.setAdClickListener(interstitialClickListener);
            interstitialAdDialog.setAdVideoPlaybackListener(interstitialPlayListener);
            interstitialAdDialog.showAndRender(interstitialAd);
        }
    }

    private final AppLovinAdVideoPlaybackListener interstitialPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            String msg = "method: videoPlaybackBegan, interstitial: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            String msg = "method: videoPlaybackEnded, interstitial: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
        }
    };

    private final AppLovinAdDisplayListener interstitialDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            String msg = "method: adDisplayed, interstitial: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            callbackOpen();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            String msg = "method: adHidden, interstitial: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            callbackClose();
        }
    };

    private final AppLovinAdClickListener interstitialClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            String msg = "method: adClicked, interstitial: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            callbackClick();
        }
    };

    private final AppLovinAdLoadListener interstitialLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            String msg = "method: adReceived, interstitial: " + appLovinAd.getAdIdNumber();
            Yodo1MasLog.d(TAG, msg);
            // The ad is stored before callbackLoad, so it is already in place when the load is
            // reported.
            interstitialAd = appLovinAd;
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(resultInfo);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String msg = "method: failedToReceiveAd, error: " + errorCode;
            Yodo1MasLog.d(TAG, msg);

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            // The numeric code is also passed as text, so for example error code 204 becomes "204"
            // alongside the log message.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), "" + errorCode, msg);
            callbackError(error, errorCode, msg, resultInfo);
        }
    };
}
