package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Stand-in for AppLovin MAX's native ad loader (an ad service, not served here): a load through
 * the stand-in network (MaxAd.serve) fills the given view, or a plain template (title, body and a
 * call-to-action button) when none is given, and pays the ad's revenue.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Activity activity;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private MaxAd lastAd;
    private MaxNativeAdView lastView;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView view) {
        MaxAd.serve(adUnitId, MaxAdFormat.NATIVE, ad -> {
            lastAd = ad;
            lastView = view != null ? view : template();
            lastView.render(ad, listener);
            if (listener != null) listener.onNativeAdLoaded(lastView, ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        }, error -> {
            if (listener != null) listener.onNativeAdLoadFailed(adUnitId, error);
        });
    }

    /** The ad's view can no longer be shown. */
    public void destroy(MaxAd ad) {
        if (ad == lastAd && lastView != null) lastView.removeAllViews();
    }

    private MaxNativeAdView template() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int[] ids = new int[3];
        for (int i = 0; i < ids.length; i++) {
            TextView part = i == 2 ? new Button(activity) : new TextView(activity);
            part.setId(ids[i] = View.generateViewId());
            layout.addView(part);
        }
        return new MaxNativeAdView(new MaxNativeAdViewBinder.Builder(layout).setTitleTextViewId(ids[0])
                .setBodyTextViewId(ids[1]).setCallToActionButtonId(ids[2]).build(), activity);
    }
}
