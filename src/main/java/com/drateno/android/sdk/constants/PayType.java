package com.drateno.android.sdk.constants;

/** The ways the cashier offers to pay. */
public enum PayType {
    ALIPAY(1), WECHAT(2), channel(3);

    private final int value;

    PayType(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
