package com.yandex.mobile.ads.common;

/**
 * Stand-in for the Yandex Mobile Ads SDK's impression data (the ad SDK is not served here).
 */
public class ImpressionData {
}
