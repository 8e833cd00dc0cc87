package com.drateno.mas.mediation.gam;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.admob.Yodo1MasAdMobAppOpenAdapter;

/**
 * Google Ad Manager app open adapter: the same Google Mobile Ads calls and request as the AdMob
 * one.
 */
public class Yodo1MasGoogleAdManagerAppOpenAdapter extends Yodo1MasAdMobAppOpenAdapter {
    public Yodo1MasGoogleAdManagerAppOpenAdapter(Yodo1MasAdapterBase.AdId adConfig) {
        super(adConfig);
    }
}
