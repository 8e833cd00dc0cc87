package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' bid callback (an ad service, not served here).
 */
public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
