package com.vungle.warren;

/**
 * Stand-in for the older Vungle API's play options (the ad SDK is not served here).
 */
public class AdConfig {
}
