package com.drateno.mas.mediation.admob;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.gam.Yodo1MasGoogleAdManagerRewardedInterstitialAdapter;

import java.util.List;

/**
 * AdMob rewarded interstitial adapter: the same Google Mobile Ads calls and AdMob request as the
 * Google Ad Manager one.
 */
public class Yodo1MasAdMobRewardedInterstitialAdapter extends Yodo1MasGoogleAdManagerRewardedInterstitialAdapter {
    public Yodo1MasAdMobRewardedInterstitialAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }
}
