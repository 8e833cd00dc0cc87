package com.vungle.ads;

import android.content.Context;

/**
 * Stand-in for the Vungle SDK's interstitial (the ad SDK is not served here): loads as BaseAd
 * does; play() reports start, impression, then end on the main looper, or a play failure when no
 * ad is loaded.
 */
public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig config) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public Boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        boolean playable = loaded;
        loaded = false;
        main.post(() -> {
            if (!playable) {
                listener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, "no ad is loaded"));
                return;
            }
            listener.onAdStart(this);
            listener.onAdImpression(this);
            listener.onAdEnd(this);
        });
    }
}
