/*
 * Registers the "drateno" network with the mediation layer. For each ad format it returns the
 * adapter class that serves it, plus the code and version strings the base reads. Initialization
 * does no network SDK work: it marks the adapter as initialized and reports success at once, so
 * the format adapters can be created as soon as initSDK returns.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

/**
 * Network adapter that maps each ad format to its own adapter class under the advert code "drateno".
 */
public class Yodo1MasYodo1Adapter extends Yodo1MasAdapterBase {

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasYodo1RewardAdapter.class;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasYodo1InterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return Yodo1MasYodo1NativeAdapter.class;
    }

    @Override
    public String getAdvertCode() {
        return "drateno";
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }

    @Override
    public String getMediationVersion() {
        return "4.10.0";
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasYodo1BannerAdapter.class;
    }

    @Override
    protected Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return Yodo1MasYodo1RewardedInterstitialAdapter.class;
    }

    @Override
    protected Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasYodo1AppOpenAdapter.class;
    }

    /**
     * Runs the base initialization first, then sets the init flag only if the base does not
     * already report the adapter as initialized, so repeated calls leave the flag set.
     */
    @Override
    public void initSDK(Activity activity, Config config, InitCallback initCallback) {
        super.initSDK(activity, config, initCallback);
        if (!isInitSDK()) {
            init = true;
        }

        // Success is reported on every call that passes a callback, repeat calls included, since
        // nothing in this method can fail.
        if (initCallback != null)
            initCallback.onAdapterInitSuccessful(getAdvertCode());
    }

    public static final String DRATENO_WEB_DEV_URL = "https://developers.drateno.com/";
    public static final String DRATENO_WEB_URL = "https://yodo1opp.com/";
}
