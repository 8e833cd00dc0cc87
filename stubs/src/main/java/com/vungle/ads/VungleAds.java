package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vungle (Liftoff) SDK's entry point (the ad SDK is not served here). init
 * reports on the main looper: an app id that is empty or holds whitespace fails, any other
 * succeeds. Ads of both Vungle APIs load only once it has succeeded.
 */
public final class VungleAds {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || !appId.matches("\\S+")) {
                listener.onError(new VungleError(VungleError.INVALID_ID, "invalid app id: '" + appId + "'"));
            } else {
                initialized = true;
                listener.onSuccess();
            }
        });
    }
}
