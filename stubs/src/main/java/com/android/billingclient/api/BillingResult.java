/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here.
 * Google Play is not on this machine: BillingClient answers every call BILLING_UNAVAILABLE, so a
 * purchase flow ends unpaid. Only the members the pay adapter calls.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
