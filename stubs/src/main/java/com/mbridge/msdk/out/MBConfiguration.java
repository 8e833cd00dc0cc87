package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK's build constants (the ad SDK is not served here).
 */
public final class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.4.81";
}
