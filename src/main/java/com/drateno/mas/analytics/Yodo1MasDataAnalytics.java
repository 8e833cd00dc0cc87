/*
 * Builds one JSONObject per ad event (request result, impression, revenue or a custom config) and
 * passes it with an event name to track. track writes it only through Yodo1MasLog.d, so nothing
 * appears while debug logging is off. The ad events share adProperties for the network, its SDK
 * version and the ad type. Every value goes through put, which catches JSONException, so a
 * rejected value drops only that key and the event is still logged.
 */
package com.drateno.mas.analytics;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's analytics events. No analytics service is part of this build, so each event is
 * written to the SDK log as its name and a JSON object of its properties.
 */
public class Yodo1MasDataAnalytics {
    private static final String TAG = "[Yodo1MasDataAnalytics]";

    /**
     * The name field holds the lowercase text written as adResult, which differs from Enum.name();
     * for example, SUCCESS.name is "success".
     */
    public enum AdResult {
        SUCCESS("success"),
        FAIL("fail");

        public final String name;

        AdResult(String name) {
            this.name = name;
        }
    }

    public static void trackAdRequestSuccessful(String advertCode, String sdkVersion, Yodo1Mas.AdType adType, String adSource) {
        // Passing 0 leaves requestDuration out, since only a positive duration is written.
        trackAdRequestSuccessful(advertCode, sdkVersion, adType, adSource, 0);
    }

    public static void trackAdRequestSuccessful(String advertCode, String sdkVersion, Yodo1Mas.AdType adType, String adSource, long requestDurationMs) {
        JSONObject properties = adProperties(advertCode, sdkVersion, adType);
        put(properties, "adResult", AdResult.SUCCESS.name);
        put(properties, "adSource", adSource);
        if (requestDurationMs > 0) put(properties, "requestDuration", requestDurationMs);
        track("adRequest", properties);
    }

    public static void trackAdRequestFail(String advertCode, String sdkVersion, Yodo1Mas.AdType adType, String errorCode, String message) {
        JSONObject properties = adProperties(advertCode, sdkVersion, adType);
        put(properties, "adResult", AdResult.FAIL.name);
        put(properties, "adErrorCode", errorCode);
        put(properties, "adErrorMessage", message);
        track("adRequest", properties);
    }

    public static void trackAdImpression(String advertCode, String sdkVersion, Yodo1Mas.AdType adType, String placement, Map<String, Object> values) {
        JSONObject properties = adProperties(advertCode, sdkVersion, adType);
        put(properties, "adPlacement", placement);
        // Extra values are put after the shared keys and adPlacement. An entry named, for example,
        // "adNetwork" replaces the network that adProperties wrote.
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                put(properties, entry.getKey(), entry.getValue());
            }
        }
        track("adImpression", properties);
    }

    /**
     * The revenue one shown ad earned: the mediation that served it, the network behind it, the ad
     * format and unit, the value and its currency.
     */
    public static void trackAdRevenue(String mediation, String network, String adFormat, String adUnitId, double revenue, String currency) {
        JSONObject properties = new JSONObject();
        put(properties, "mediation", mediation);
        put(properties, "adNetwork", network);
        put(properties, "adFormat", adFormat);
        put(properties, "adUnitId", adUnitId);
        // org.json rejects NaN and infinite doubles, so such a revenue leaves the key out and only
        // prints a stack trace.
        put(properties, "revenue", revenue);
        put(properties, "currency", currency);
        track("adRevenue", properties);
    }

    public static void trackCustomSDKConfig(JSONObject config) {
        track("customSDKConfig", config);
    }

    private static JSONObject adProperties(String advertCode, String sdkVersion, Yodo1Mas.AdType adType) {
        JSONObject properties = new JSONObject();
        put(properties, "adNetwork", advertCode);
        put(properties, "adNetworkSdkVersion", sdkVersion);
        // A null adType is put as a null value, and org.json's put removes the key for null, so
        // the event then has no adType.
        put(properties, "adType", adType != null ? adType.name() : null);
        return properties;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single sink for every event. Yodo1MasLog.d drops the line while debug logging is off.
     */
    static void track(String event, JSONObject properties) {
        Yodo1MasLog.d(TAG, "track " + event + ": " + properties);
    }
}
