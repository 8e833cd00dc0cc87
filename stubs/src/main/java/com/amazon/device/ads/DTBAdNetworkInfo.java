package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' mediation info (an ad service, not served here).
 */
public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
