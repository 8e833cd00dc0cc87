package com.drateno.mas;

import android.util.Log;

/**
 * The SDK's logger. Debug and verbose lines are written only while debug logging is on (the
 * manifest's com.drateno.mas.DEBUG, or the server switch kept by Yodo1MasSettingConfigUtil);
 * warnings and errors are always written.
 */
public class Yodo1MasLog {
    private static final String TAG = "[Yodo1Mas]";
    private static boolean debug = false;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(TAG, tag + " " + msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(TAG, tag + " " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
