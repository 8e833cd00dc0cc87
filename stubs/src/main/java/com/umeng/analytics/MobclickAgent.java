package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for UMeng's MobclickAgent (the UMeng analytics SDK is an outside service, not rebuilt
 * here): it takes the settings, events and profile calls and sends nothing.
 */
public class MobclickAgent {
    public enum PageMode {AUTO}

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onProfileSignIn(String accountId) {
    }

    public static void onProfileSignIn(String provider, String accountId) {
    }

    public static void onProfileSignOff() {
    }

    public static void onKillProcess(Context context) {
    }
}
