package com.drateno.mas.analytics;

/**
 * The ids of the ThinkingData analytics SDK. That SDK is not part of this build (see
 * Yodo1MasDataAnalytics), so there are none, and reports carry none.
 */
public class Yodo1MasThinkingData {
    public static String getTDDistinctId() {
        return null;
    }

    public static String getTDDeviceId() {
        return null;
    }
}
