package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.ads.VungleAds;
import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the older Vungle API (the ad SDK is not served here), kept as a second face of the
 * same SDK as com.vungle.ads: it is initialised when VungleAds is. On the main looper, loadAd
 * fails through onError before that, or when the placement id is empty or holds whitespace; any
 * other load succeeds. playAd reports start, viewed, rewarded, then end, or an error when the
 * placement has no loaded ad.
 */
public final class Vungle {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();

    public static boolean isInitialized() {
        return VungleAds.isInitialized();
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        main.post(() -> {
            if (!isInitialized()) {
                callback.onError(placementId, new VungleException(VungleException.NOT_INITIALIZED, "the SDK is not initialized"));
            } else if (placementId == null || !placementId.matches("\\S+")) {
                callback.onError(placementId, new VungleException(VungleException.INVALID_ID, "invalid placement id: '" + placementId + "'"));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean playable = loaded.remove(placementId);
        main.post(() -> {
            if (!playable) {
                callback.onError(placementId, new VungleException(VungleException.AD_NOT_LOADED, "no ad is loaded for " + placementId));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
