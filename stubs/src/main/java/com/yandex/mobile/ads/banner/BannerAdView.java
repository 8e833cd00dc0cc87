package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Stand-in for the Yandex Mobile Ads SDK's banner view (the ad SDK is not served here): a plain
 * view of its ad size. On the main looper, loadAd fails through onAdFailedToLoad when the unit id
 * is empty or holds whitespace, else it succeeds.
 */
public class BannerAdView extends View {
    private BannerAdEventListener listener;
    private String adUnitId;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            AdRequestError error = AdRequestError.forUnitId(adUnitId);
            if (error != null) listener.onAdFailedToLoad(error);
            else listener.onAdLoaded();
        });
    }

    public void destroy() {
        listener = null;
    }
}
