package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK's build constants (the ad SDK is not served here).
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "7.5.0";
}
