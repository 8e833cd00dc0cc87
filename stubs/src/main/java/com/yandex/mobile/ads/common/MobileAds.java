package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yandex Mobile Ads SDK's entry point (the ad SDK is not served here):
 * initialize completes on the main looper, and the SDK keeps the user consent it was last given.
 */
public final class MobileAds {
    public static Boolean userConsent;

    public static String getLibraryVersion() {
        return "5.0.0";
    }

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
