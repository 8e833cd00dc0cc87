package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/**
 * Stand-in for the older Vungle API's load callback (the ad SDK is not served here).
 */
public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
