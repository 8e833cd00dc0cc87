package com.vungle.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Vungle SDK's banner (the ad SDK is not served here): loads as BaseAd does, and
 * its view is a plain view of the banner's size.
 */
public class BannerAd extends BaseAd {
    private final View view;

    public BannerAd(Context context, String placementId, BannerAdSize size) {
        super(placementId);
        view = new View(context);
        view.setMinimumWidth(Math.round(size.width * context.getResources().getDisplayMetrics().density));
        view.setMinimumHeight(Math.round(size.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }

    public void finishAd() {
        loaded = false;
    }
}
