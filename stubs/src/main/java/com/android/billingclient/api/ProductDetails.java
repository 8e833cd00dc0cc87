/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here.
 * Google Play is not on this machine: BillingClient answers every call BILLING_UNAVAILABLE, so a
 * purchase flow ends unpaid. Only the members the pay adapter calls.
 */
package com.android.billingclient.api;

import java.util.List;

/** A product of the store's catalogue; this stand-in store sells none. */
public interface ProductDetails {
    interface PricingPhase {
        String getPriceCurrencyCode();

        String getFormattedPrice();

        long getPriceAmountMicros();
    }

    interface OneTimePurchaseOfferDetails {
        String getPriceCurrencyCode();

        String getFormattedPrice();

        long getPriceAmountMicros();
    }

    interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    interface SubscriptionOfferDetails {
        String getOfferId();

        String getOfferToken();

        PricingPhases getPricingPhases();
    }

    String getProductId();

    String getTitle();

    String getDescription();

    String getProductType();

    List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();
}
