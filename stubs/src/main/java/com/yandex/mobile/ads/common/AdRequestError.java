package com.yandex.mobile.ads.common;

/**
 * Stand-in for the Yandex Mobile Ads SDK's load error (the ad SDK is not served here).
 */
public class AdRequestError {
    public static final int INVALID_REQUEST = 1;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * The error of a load of this unit id, or null when the id is well formed (not empty, no
     * whitespace).
     */
    public static AdRequestError forUnitId(String adUnitId) {
        return adUnitId != null && adUnitId.matches("\\S+") ? null : new AdRequestError(INVALID_REQUEST, "invalid ad unit id: '" + adUnitId + "'");
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
