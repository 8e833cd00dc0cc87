package com.vungle.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Vungle ad of one placement (the ad SDK is not served here). On the main looper,
 * load() fails through onAdFailedToLoad before VungleAds is initialised, or when the placement id
 * is empty or holds whitespace; any other load succeeds.
 */
public abstract class BaseAd {
    protected final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    protected BaseAdListener listener;
    protected boolean loaded;

    protected BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void load(String adMarkup) {
        main.post(() -> {
            if (listener == null) return;
            if (!VungleAds.isInitialized()) {
                listener.onAdFailedToLoad(this, new VungleError(VungleError.NOT_INITIALIZED, "the SDK is not initialized"));
            } else if (placementId == null || !placementId.matches("\\S+")) {
                listener.onAdFailedToLoad(this, new VungleError(VungleError.INVALID_ID, "invalid placement id: '" + placementId + "'"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }
}
