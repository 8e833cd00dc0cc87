package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK's ad meta info (the ad SDK is not served here). No auction runs
 * here, so the winning bid is 0.
 */
public class AdMetaInfo {
    public double getBid() {
        return 0;
    }
}
