/*
 * Builds per-network load results and folds them into one JSON ad-request event. Each call appends
 * a network entry and updates the overall result. The finishing call adds the total duration and
 * logs the event. The caller owns the JSON between calls and passes back what the previous call
 * returned. A finishing call returns null, so the next request starts from a fresh object.
 */
package com.drateno.mas.utils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the answers of one waterfall's networks into one ad-request event, and reports it when
 * the waterfall has finished (an ad loaded, or every network failed).
 */
public class Yodo1MasAdRequestTrackUtil {
    private static final String TAG = "[Yodo1MasAdRequestTrackUtil]";

    /**
     * For the SDK's own mediation the network code also serves as the ad source.
     */
    public static Yodo1MasAdRequestResultInfo getYodo1MediationAdRequestResult(Yodo1Mas.AdType adType, String advertCode, String adUnitId, boolean success, long loadDuration, String errorCode, String errorMessage) {
        return getMediationAdRequestResult(adType, advertCode, advertCode, adUnitId, success, loadDuration, errorCode, errorMessage);
    }

    public static Yodo1MasAdRequestResultInfo getMediationAdRequestResult(Yodo1Mas.AdType adType, String advertCode, String adSource, String adUnitId, boolean success, long loadDuration, String errorCode, String errorMessage) {
        Yodo1MasAdRequestResultInfo info = new Yodo1MasAdRequestResultInfo();
        info.adType = adType;
        info.advertCode = advertCode;
        info.adSource = adSource;
        info.adUnitId = adUnitId;
        info.success = success;
        info.loadDuration = loadDuration;
        info.errorCode = errorCode;
        info.errorMessage = errorMessage;
        return info;
    }

    /**
     * Adds one network's answer to the request event (a new one when adRequestJson is null) and,
     * when isFinished, reports the event and returns null so that the next waterfall starts anew.
     */
    public static JSONObject trackAdRequest(JSONObject adRequestJson, long requestStartTime, Yodo1MasAdRequestResultInfo info, boolean isFinished) {
        // Passing the same object back on each network's call keeps all of one request's answers
        // in a single event.
        JSONObject json = adRequestJson != null ? adRequestJson : new JSONObject();
        try {
            if (info != null) {
                // The type is written once, from the first result that carries one.
                if (!json.has("adType") && info.adType != null) json.put("adType", info.adType.name());
                JSONObject network = new JSONObject();
                network.put("adNetwork", info.advertCode);
                network.put("adSource", info.adSource);
                network.put("adUnitId", info.adUnitId);
                network.put("success", info.success);
                network.put("loadDuration", info.loadDuration);
                network.put("errorCode", info.errorCode);
                network.put("errorMessage", info.errorMessage);
                JSONArray networks = json.optJSONArray("networks");
                if (networks == null) {
                    networks = new JSONArray();
                    json.put("networks", networks);
                }
                networks.put(network);
                // This is overwritten on each call, so it reflects the latest network: fail, fail,
                // success gives "success".
                json.put("adResult", info.success ? "success" : "fail");
            }
            if (isFinished) {
                // A start time of 0 or less leaves requestDuration out. A request started 1500 ms
                // ago records 1500.
                if (requestStartTime > 0) json.put("requestDuration", System.currentTimeMillis() - requestStartTime);
                Yodo1MasLog.d(TAG, "track adRequest: " + json);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
