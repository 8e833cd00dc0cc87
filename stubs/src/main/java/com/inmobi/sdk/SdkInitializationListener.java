package com.inmobi.sdk;

/**
 * Stand-in for the InMobi SDK's init listener (the ad SDK is not served here): a null error means
 * the SDK is ready.
 */
public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
