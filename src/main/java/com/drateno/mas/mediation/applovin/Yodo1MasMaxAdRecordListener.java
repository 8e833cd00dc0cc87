package com.drateno.mas.mediation.applovin;

import com.applovin.mediation.MaxAd;
import com.drateno.mas.Yodo1Mas;

/**
 * Told of each full-screen MAX ad that was displayed, to keep a record of it for reports.
 */
public interface Yodo1MasMaxAdRecordListener {
    void onAdDisplayed(Yodo1Mas.AdType type, MaxAd ad);
}
