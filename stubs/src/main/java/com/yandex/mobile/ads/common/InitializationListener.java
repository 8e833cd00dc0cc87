package com.yandex.mobile.ads.common;

/**
 * Stand-in for the Yandex Mobile Ads SDK's init listener (the ad SDK is not served here).
 */
public interface InitializationListener {
    void onInitializationCompleted();
}
