package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's entry (the SDK is not served here). Initialisation
 * reports the SDK itself ready, under its class name, on the main looper; the stand-in holds no
 * mediation adapters. The request configuration is kept as set.
 */
public final class MobileAds {
    private static final Map<String, AdapterStatus> adapterStatusMap = new HashMap<>();
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /** The stand-in's own version. */
    public static VersionInfo getVersion() {
        return new VersionInfo(1, 0, 0);
    }

    /** Nothing to disable: the stand-in holds no mediation adapters. */
    public static void disableMediationAdapterInitialization(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            int latency = (int) (System.currentTimeMillis() - start);
            synchronized (adapterStatusMap) {
                adapterStatusMap.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY, "Ready", latency));
            }
            if (listener != null) listener.onInitializationComplete(getInitializationStatus());
        });
    }

    /** Before initialisation ends the map holds no entry for the SDK, which is then not ready. */
    public static InitializationStatus getInitializationStatus() {
        synchronized (adapterStatusMap) {
            return new InitializationStatus(new HashMap<>(adapterStatusMap));
        }
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
