/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here.
 * Google Play is not on this machine: BillingClient answers every call BILLING_UNAVAILABLE, so a
 * purchase flow ends unpaid. Only the members the pay adapter calls.
 */
package com.android.billingclient.api;

import java.util.List;

/** A purchase the store reports; this stand-in store never has one. */
public interface Purchase {
    interface PurchaseState {
        int PURCHASED = 1;
    }

    List<String> getProducts();

    int getPurchaseState();

    String getPurchaseToken();

    String getSignature();

    String getOriginalJson();

    String getDeveloperPayload();

    long getPurchaseTime();

    String getPackageName();

    String getOrderId();

    boolean isAcknowledged();

    boolean isAutoRenewing();
}
