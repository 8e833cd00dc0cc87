package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/**
 * Stand-in for the older Vungle API's play callback (the ad SDK is not served here).
 */
public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onAdClick(String placementId);

    void creativeId(String creativeId);

    void onAdLeftApplication(String placementId);

    void onAdRewarded(String placementId);

    void onAdViewed(String placementId);

    void onError(String placementId, VungleException exception);
}
