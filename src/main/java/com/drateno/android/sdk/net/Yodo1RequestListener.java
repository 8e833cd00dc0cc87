package com.drateno.android.sdk.net;

/** The answer to a request of Yodo1HttpManage, on the main thread. */
public abstract class Yodo1RequestListener {
    public abstract void onYodo1RequestComplete(Yodo1SDKResponse response);
}
