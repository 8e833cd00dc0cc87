/*
 * Stand-in for Google Play services' GoogleApiAvailability, which cannot be had here. Only the
 * member the Google Play channel calls: no Play services library is present, so its version is 0.
 */
package com.google.android.gms.common;

public class GoogleApiAvailability {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 0;
}
