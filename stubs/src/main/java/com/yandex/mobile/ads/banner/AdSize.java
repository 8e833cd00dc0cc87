package com.yandex.mobile.ads.banner;

/**
 * Stand-in for the Yandex Mobile Ads SDK's banner sizes, in dp (the ad SDK is not served here).
 */
public enum AdSize {
    BANNER_320x50(320, 50);

    public final int width;
    public final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
