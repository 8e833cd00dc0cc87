package com.drateno.sdk.adapter.callback;

public interface ChannelSDKPayCallback {
    /** status 1 when paid, else 0; code is the store's response code; data the result or error. */
    void onResult(int status, int code, String data);
}
