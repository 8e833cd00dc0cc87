package com.drateno.android.sdk.net;

/** A server answer: error code 0 and the JSON text, or the failure's code and message. */
public class Yodo1SDKResponse {
    private final int errorCode;
    private final String responseString;

    Yodo1SDKResponse(int errorCode, String responseString) {
        this.errorCode = errorCode;
        this.responseString = responseString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getResponseString() {
        return responseString;
    }
}
