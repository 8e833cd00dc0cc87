package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad: its headline and who filled it.
 */
public final class NativeAd {
    private String headline;
    private ResponseInfo responseInfo;

    public NativeAd(String headline, ResponseInfo responseInfo) {
        this.headline = headline;
        this.responseInfo = responseInfo;
    }

    public String getHeadline() {
        return headline;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
        headline = null;
        responseInfo = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
