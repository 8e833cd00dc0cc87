package com.yandex.mobile.ads.rewarded;

/**
 * Stand-in for the Yandex Mobile Ads SDK's reward (the ad SDK is not served here); the adapter
 * only logs it.
 */
public class Reward {
}
