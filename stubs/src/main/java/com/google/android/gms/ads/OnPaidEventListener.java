package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's listener of an ad's earnings.
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
