package com.vungle.warren.error;

/**
 * Stand-in for the older Vungle API's error (the ad SDK is not served here).
 */
public class VungleException extends Exception {
    public static final int NOT_INITIALIZED = 1;
    public static final int INVALID_ID = 2;
    public static final int AD_NOT_LOADED = 3;

    private final int exceptionCode;

    public VungleException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
