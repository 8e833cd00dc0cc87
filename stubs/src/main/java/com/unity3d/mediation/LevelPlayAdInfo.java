package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's ad info (see {@link LevelPlay}): the stand-in serves its ads itself,
 * as one instance per ad unit, and reports no revenue.
 */
public final class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdNetwork() {
        return "ironSource";
    }

    public String getInstanceId() {
        return adUnitId;
    }

    public double getRevenue() {
        return 0;
    }

    public String getPrecision() {
        return "UNDISCLOSED";
    }
}
