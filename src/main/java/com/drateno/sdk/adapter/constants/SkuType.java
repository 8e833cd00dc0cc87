package com.drateno.sdk.adapter.constants;

/** A product's kind, as the catalogue's isRepeated attribute gives it. */
public enum SkuType {
    Consumables(1), Auto_Subscription(2);

    private final int value;

    SkuType(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
