package com.vungle.ads;

/**
 * Stand-in for the Vungle SDK's error (the ad SDK is not served here).
 */
public class VungleError {
    public static final int NOT_INITIALIZED = 1;
    public static final int INVALID_ID = 2;
    public static final int AD_NOT_LOADED = 3;

    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
