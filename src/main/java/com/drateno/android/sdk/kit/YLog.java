package com.drateno.android.sdk.kit;

import android.util.Log;

/**
 * The base SDK's log. Debug extras (such as WebView remote debugging) are on when the tag "Yodo1"
 * is loggable at DEBUG level (adb shell setprop log.tag.Yodo1 DEBUG); log mode, in which outside
 * SDKs log too, when it is loggable at VERBOSE level.
 */
public final class YLog {
    private static final String TAG = "Yodo1";

    private YLog() {
    }

    public static boolean isOnDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isOnLog() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, Throwable e) {
        Log.i(tag, String.valueOf(e.getMessage()), e);
    }

    public static void i(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
