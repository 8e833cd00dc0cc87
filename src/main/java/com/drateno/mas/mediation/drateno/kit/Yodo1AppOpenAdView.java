package com.drateno.mas.mediation.drateno.kit;

import android.content.Context;

/**
 * The house network's app-open ad: the same full-screen house ad as the interstitial.
 */
public class Yodo1AppOpenAdView extends Yodo1InterAdView {

    public Yodo1AppOpenAdView(Context context) {
        super(context);
    }
}
