/*
 * Receives the outcome of a native ad view's load: the loaded view, or the final error.
 */
package com.drateno.mas.nativeads;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasNativeAdListener {
    void onNativeAdLoaded(Yodo1MasNativeAdView nativeAdView);

    void onNativeAdFailedToLoad(Yodo1MasNativeAdView nativeAdView, Yodo1MasError error);
}
