package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMob network adapter: here only the key under which
 * an ad request carries AdMob's extras (npa, rdp).
 */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
