package com.drateno.android.sdk.ops;

import com.drateno.mas.utils.Yodo1MasUtils;

/** The payment server's addresses, through the one server setting (Yodo1MasUtils.getServerUrl). */
public class Yodo1OPSBuilder {
    private static final String URL = "https://payment.example/v1/pay/";
    private static final Yodo1OPSBuilder instance = new Yodo1OPSBuilder();

    public static Yodo1OPSBuilder getInstance() {
        return instance;
    }

    /** Verifies an in-app purchase's order. */
    public String syncOrderInfo() {
        return Yodo1MasUtils.getServerUrl(URL + "syncOrderInfo");
    }

    /** Verifies a subscription's order. */
    public String syncOrderSubscriptions() {
        return Yodo1MasUtils.getServerUrl(URL + "syncOrderSubscriptions");
    }

    /** Reads a subscription's period. */
    public String querySubscriptionsInfo() {
        return Yodo1MasUtils.getServerUrl(URL + "querySubscriptionsInfo");
    }
}
