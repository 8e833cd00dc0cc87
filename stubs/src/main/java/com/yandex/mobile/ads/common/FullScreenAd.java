package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for what the Yandex Mobile Ads SDK's full-screen ads share (the ad SDK is not served
 * here). On the main looper, loadAd fails through onAdFailedToLoad when the unit id is empty or
 * holds whitespace, else the ad is loaded; show() of a loaded ad reports shown, impression, what
 * the format adds (onShown), then dismissed.
 */
public abstract class FullScreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    protected FullScreenAdEventListener listener;
    private String adUnitId;
    private boolean loaded;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (listener == null) return;
            AdRequestError error = AdRequestError.forUnitId(adUnitId);
            loaded = error == null;
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(error);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onAdShown();
            listener.onImpression(new ImpressionData());
            onShown();
            listener.onAdDismissed();
        });
    }

    protected void onShown() {
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
