package com.vungle.ads;

/**
 * Stand-in for the Vungle SDK's banner listener (the ad SDK is not served here).
 */
public interface BannerAdListener extends BaseAdListener {
}
