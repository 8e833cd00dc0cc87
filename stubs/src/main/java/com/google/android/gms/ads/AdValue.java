package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's value of an ad's earnings.
 */
public abstract class AdValue {
    public abstract long getValueMicros();

    public abstract int getPrecisionType();
}
