package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

/**
 * Stand-in for AppLovin MAX's native ad view (an ad service, not served here): holds the binder's
 * layout and fills its text views from the loaded ad; a click on the call to action is the ad's
 * click. The stand-in draws no icon, media or options.
 */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder.Builder parts;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Activity activity) {
        super(activity);
        parts = binder.parts;
        addView(parts.mainView != null ? parts.mainView : LayoutInflater.from(activity).inflate(parts.layoutResourceId, this, false));
    }

    void render(MaxAd ad, MaxNativeAdListener listener) {
        setText(parts.titleTextViewId, ad.getNetworkName() + " ad");
        setText(parts.bodyTextViewId, "Ad unit " + ad.getAdUnitId());
        setText(parts.advertiserTextViewId, ad.getNetworkName());
        setText(parts.callToActionButtonId, "Open");
        View callToAction = findViewById(parts.callToActionButtonId);
        if (callToAction != null && listener != null) callToAction.setOnClickListener(v -> listener.onNativeAdClicked(ad));
    }

    private void setText(int id, String text) {
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
