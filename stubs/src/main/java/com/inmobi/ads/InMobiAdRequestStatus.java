package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK's request status (the ad SDK is not served here): why a load failed.
 */
public class InMobiAdRequestStatus {
    public enum StatusCode {
        REQUEST_INVALID
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return statusCode + ": " + message;
    }
}
