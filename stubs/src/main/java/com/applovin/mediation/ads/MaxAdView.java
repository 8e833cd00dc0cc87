package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin MAX's banner view (an ad service, not served here): a load through the
 * stand-in network (MaxAd.serve) shows a plain banner, a line of text naming the ad, and pays its
 * revenue.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /**
     * These are stored only: nothing here reads the placement or either parameter map, whereas the
     * SDK sends them with the ad and its "adaptive_banner" extra sizes the banner.
     */
    private String placement;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /**
     * Each call draws the banner once; unlike the SDK's banner, nothing here refreshes it on a
     * timer.
     */
    public void loadAd() {
        MaxAd.serve(adUnitId, MaxAdFormat.BANNER, ad -> {
            if (destroyed) return;
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText(ad.getNetworkName() + " banner " + ad.getCreativeId());
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(Color.rgb(255, 224, 130));
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        }, error -> {
            if (!destroyed && listener != null) listener.onAdLoadFailed(adUnitId, error);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
