package com.drateno.android.sdk.net;

import org.json.JSONObject;

/** The answer to a request of Yodo1HttpManage, on the main thread. */
public abstract class HttpYodo1Listener {
    /** The server answered with JSON. */
    public abstract void onSuccess(int statusCode, String msg, JSONObject result);

    /** No answer, an HTTP error or an answer that is not JSON. */
    public abstract void onFailure(int code, String msg);
}
