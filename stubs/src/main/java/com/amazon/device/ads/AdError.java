package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' bid error (an ad service, not served here).
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
