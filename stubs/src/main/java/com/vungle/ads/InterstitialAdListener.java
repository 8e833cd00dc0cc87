package com.vungle.ads;

/**
 * Stand-in for the Vungle SDK's interstitial listener (the ad SDK is not served here).
 */
public interface InterstitialAdListener extends BaseAdListener {
}
