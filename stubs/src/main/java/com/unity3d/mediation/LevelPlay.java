package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the LevelPlay (ironSource) mediation SDK, an ad service that is not served here:
 * its entry point, with only the members the LevelPlay adapters call.
 * <p>
 * An app key or ad unit id is malformed when it is empty or holds a character other than a
 * letter, a digit, '_' or '-' (LevelPlay ids are short alphanumeric strings). An init or a load
 * with a malformed id fails through the SDK's own callback, and so does a load before an init
 * succeeded; any other succeeds. Init answers on
 * the next turn of the main looper; an ad request answers {@link #LATENCY_MS} later, as from the
 * network. {@link #calls} records what the SDK was given, for the tests and the example.
 */
public final class LevelPlay {
    public static final long LATENCY_MS = 50;
    public static final int ERROR_INVALID_ID = 1;
    public static final int ERROR_NOT_READY = 2;
    public static final int ERROR_NOT_INITIALISED = 3;

    /** Every request, in order: "init APPKEY", "load FORMAT UNIT", "show FORMAT UNIT PLACEMENT". */
    public static final List<String> calls = new ArrayList<>();
    /** Meta data given through LevelPlay or IronSource, and the consent. */
    public static final Map<String, String> metaData = new HashMap<>();
    public static Boolean consent;
    public static boolean adaptersDebug;
    private static boolean initialised;

    private LevelPlay() {
    }

    public static String getSdkVersion() {
        return "8.4.0";
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void setConsent(boolean consent) {
        LevelPlay.consent = consent;
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        record("init " + request.appKey);
        post(0, () -> {
            if (isMalformed(request.appKey)) {
                listener.onInitFailed(new LevelPlayInitError(ERROR_INVALID_ID, "malformed app key: " + request.appKey));
            } else {
                initialised = true;
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }

    public static boolean isMalformed(String id) {
        return id == null || !id.matches("[A-Za-z0-9_-]+");
    }

    /** The error of a load of this unit, or null when the load succeeds. */
    public static LevelPlayAdError loadError(String adUnitId) {
        if (!initialised) return new LevelPlayAdError(adUnitId, ERROR_NOT_INITIALISED, "the SDK is not initialised");
        return isMalformed(adUnitId) ? new LevelPlayAdError(adUnitId, ERROR_INVALID_ID, "malformed ad unit id: " + adUnitId) : null;
    }

    public static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public static void post(long delayMillis, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
