package com.drateno.mas.banner;

/**
 * Banner sizes: 320x50, 320x100 and 300x250 dp, the smart banner (full width) and the anchored
 * adaptive banner. The name is the value of the adSize XML attribute, the value is what Unity
 * sends.
 */
public enum Yodo1MasBannerAdSize {
    Banner(0),
    LargeBanner(1),
    IABMediumRectangle(2),
    SmartBanner(3),
    AdaptiveBanner(4);

    private final int value;

    Yodo1MasBannerAdSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
