/*
 * Registers the Kidoz network with the mediation layer by reporting its advert code, the Kidoz SDK
 * version and a fixed mediation version. Each of the six per-format adapter-class methods returns
 * null, so this class supplies no banner, interstitial, app-open, rewarded, rewarded-interstitial
 * or native adapter.
 */
package com.drateno.mas.mediation.kidoz;

import com.kidoz.sdk.api.KidozSDK;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasKidozAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        // This is the identifier the mediation layer uses for this network.
        return "kidoz";
    }

    @Override
    public String getSDKVersion() {
        // The version is read from the linked Kidoz SDK at runtime rather than hard-coded.
        return KidozSDK.getSDKVersion();
    }

    @Override
    public String getMediationVersion() {
        // This fixed string is reported as the mediation version; unlike the SDK version, it does
        // not change with the linked SDK.
        return "4.10.0";
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }
}
