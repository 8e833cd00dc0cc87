package com.vungle.ads;

/**
 * Stand-in for the Vungle SDK's init listener (the ad SDK is not served here).
 */
public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
