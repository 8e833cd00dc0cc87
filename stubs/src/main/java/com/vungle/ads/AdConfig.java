package com.vungle.ads;

/**
 * Stand-in for the Vungle SDK's ad options (the ad SDK is not served here); the defaults apply.
 */
public class AdConfig {
}
