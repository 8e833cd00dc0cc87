package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Amazon Publisher Services' bid request (an ad service, not served here). Rule: a
 * slot id is well formed when it has the shape of a UUID; the request bids on its first size when
 * the SDK is initialized and that slot id is well formed, and fails otherwise, on the main looper.
 */
public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRegistration.isInitialized()) {
                callback.onFailure(new AdError("The SDK is not initialized"));
            } else if (sizes.length == 0 || sizes[0].slotUuid == null
                    || !sizes[0].slotUuid.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {
                callback.onFailure(new AdError("No bid: the slot id is not a UUID"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes[0]));
            }
        });
    }
}
