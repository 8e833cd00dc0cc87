package com.drateno.android.sdk.callback;

public interface Yodo1OpsCallback {
    enum ResultCode {
        Success, Failed
    }

    /** msg is the server's answer (JSON) or the error. */
    void onResult(ResultCode resultCode, String msg);
}
