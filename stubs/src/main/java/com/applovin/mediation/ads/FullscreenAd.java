package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for what AppLovin MAX's full-screen ads share (an ad service, not served here): a load
 * through the stand-in network (MaxAd.serve), and a show of the loaded ad that reports it
 * displayed, its revenue, then hidden, on the main looper. A rewarded ad grants its reward
 * before it is hidden.
 */
abstract class FullscreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        MaxAd.serve(adUnitId, format, loaded -> {
            if (destroyed) return;
            ad = loaded;
            if (listener != null) listener.onAdLoaded(loaded);
        }, error -> {
            if (!destroyed && listener != null) listener.onAdLoadFailed(adUnitId, error);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        MaxAd shown = ad;
        if (shown == null || listener == null) return;
        ad = null;
        MAIN.post(() -> {
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            played(shown);
            listener.onAdHidden(shown);
        });
    }

    void played(MaxAd shown) {
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
