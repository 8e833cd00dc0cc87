package com.vungle.ads;

/**
 * Stand-in for the Vungle SDK's banner sizes, in dp (the ad SDK is not served here).
 */
public enum BannerAdSize {
    BANNER(320, 50),
    VUNGLE_MREC(300, 250);

    public final int width;
    public final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
