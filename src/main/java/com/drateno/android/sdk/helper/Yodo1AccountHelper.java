package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.kit.YLog;

public class Yodo1AccountHelper {
    private static final Yodo1AccountHelper instance = new Yodo1AccountHelper();

    public static Yodo1AccountHelper getInstance() {
        return instance;
    }

    /** An account result of the account screen (1: registered or logged in). */
    public void onAccountResult(int code, String msg) {
        YLog.i("[Yodo1AccountHelper]", "onAccountResult, code:" + code + " msg:" + msg);
    }
}
