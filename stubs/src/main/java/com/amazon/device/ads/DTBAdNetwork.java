package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' mediation names (an ad service, not served here).
 */
public enum DTBAdNetwork {
    MAX
}
