package com.drateno.android.dmp;

/**
 * A payment as the analytics adapters hear of it.
 */
public interface Yodo1DMPPay {
    double getProductPrice();

    double getCoin();

    String getPayChannel();
}
