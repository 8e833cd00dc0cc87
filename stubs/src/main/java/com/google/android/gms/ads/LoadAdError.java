package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's error of a failed ad load.
 */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
