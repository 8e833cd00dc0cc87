package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's revenue listener (an ad service, not served here).
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
