/*
 * Reports an operation's success or failure, with a message.
 */
package com.drateno.sdk.adapter.callback;

public interface Yodo1ResultCallback {
    enum ResultCode {
        Success, Failed
    }

    void onResult(ResultCode result, String msg);
}
