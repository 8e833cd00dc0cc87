package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxError (an ad service, not served here).
 */
public class MaxError {
    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    /**
     * Unlike the stub, AppLovin's MaxError is an interface, not a constructible class.
     */
    public MaxError(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
