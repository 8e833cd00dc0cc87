package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' MRAID policies (an ad service, not served here).
 */
public enum MRAIDPolicy {
    CUSTOM
}
