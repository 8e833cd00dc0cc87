/*
 * Wraps the singleton interstitial ad for callers and implements its listener callbacks, turning
 * them into Yodo1MasAdEvent objects for the stored Yodo1Mas.InterstitialListener. After a load
 * failure, an open failure or a close, it schedules a fresh load on the main thread. That load
 * destroys the old ad first and uses whatever activity Yodo1MasHelper reports as current when it
 * runs. The listener may be null; events are then dropped, but reloading still happens.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;

public class Yodo1MasInterstitialHelper implements Yodo1MasInterstitialAdListener {

    private final Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
    /**
     * A main-looper handler, so scheduled reloads run on the UI thread whichever thread delivered
     * the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Yodo1Mas.InterstitialListener interstitialListener;

    public static Yodo1MasInterstitialHelper getInstance() {
        return HelperHolder.helper;
    }

    private static final class HelperHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, made thread-safe by
         * class initialization.
         */
        static final Yodo1MasInterstitialHelper helper = new Yodo1MasInterstitialHelper();
    }

    public void setInterstitialListener(Yodo1Mas.InterstitialListener adListener) {
        this.interstitialListener = adListener;
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public void loadAd(Activity activity) {
        ad.loadAd(activity);
    }

    private void loadNextAd(Activity activity) {
        // The ad is destroyed before loading, so each retry starts from a fresh ad state.
        this.ad.destroy();
        this.ad.loadAd(activity);
    }

    public void showAd(Activity activity) {
        ad.showAd(activity);
    }

    public void showAd(Activity activity, String sessionId) {
        ad.showAd(activity, sessionId);
    }

    public void dismiss() {
        ad.destroy();
    }

    /**
     * A successful load is not reported to the listener.
     */
    @Override
    public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {

    }

    @Override
    public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
        if (interstitialListener != null) {
            Yodo1MasAdEvent eventError = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Interstitial, error);
            interstitialListener.onAdError(eventError, error);
        }
        // The retry after a failed load waits 10,000 ms, ten times the 1,000 ms used after an open
        // failure or a close.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = Yodo1MasHelper.getInstance().getCurrentActivity();
                loadNextAd(currentActivity);
            }
        }, 1000 * 10);
    }

    @Override
    public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
        Yodo1MasAdEvent eventOpened = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial);
        if (interstitialListener != null) {
            interstitialListener.onAdOpened(eventOpened);
        }
    }

    @Override
    public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
        if (interstitialListener != null) {
            Yodo1MasAdEvent eventError = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Interstitial, error);
            interstitialListener.onAdError(eventError, error);
        }
        // The ad that failed to open is replaced after 1,000 ms through the same destroy-then-load
        // path.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = Yodo1MasHelper.getInstance().getCurrentActivity();
                loadNextAd(currentActivity);
            }
        }, 1000);
    }

    @Override
    public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
        Yodo1MasAdEvent eventClosed = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial);
        if (interstitialListener != null) {
            interstitialListener.onAdClosed(eventClosed);
        }
        // Each close schedules a new load 1,000 ms later, so the next show uses a newly loaded ad.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = Yodo1MasHelper.getInstance().getCurrentActivity();
                loadNextAd(currentActivity);
            }
        }, 1000);
    }
}
