package com.drateno.mas.error;

/**
 * The error a network SDK gave, in that network's own code and words, kept for display and
 * analytics.
 */
public class Yodo1MasNetworkError {
    private final String errorCode;
    private final String message;

    public Yodo1MasNetworkError(String errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getDisplayErrorCode() {
        return errorCode;
    }

    public String getDisplayErrorMessage() {
        return message;
    }
}
