package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view (see AdServer for what loads): a loaded
 * banner is a plain grey view of its size.
 */
public final class AdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** The stand-in's ads earn nothing, so no paid event is ever reported. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void loadAd(AdRequest request) {
        AdServer.load(adUnitId, request, info -> {
            responseInfo = info;
            setBackgroundColor(Color.LTGRAY);
            if (adSize != null) {
                setMinimumWidth(adSize.getWidthInPixels(getContext()));
                setMinimumHeight(adSize.getHeightInPixels(getContext()));
            }
            if (adListener != null) adListener.onAdLoaded();
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        adListener = null;
        responseInfo = null;
    }
}
