/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here.
 * Google Play is not on this machine: BillingClient answers every call BILLING_UNAVAILABLE, so a
 * purchase flow ends unpaid. Only the members the pay adapter calls.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, java.util.List<ProductDetails> details);
}
