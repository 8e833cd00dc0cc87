/*
 * Registers Google Ad Manager as a mediation network by reusing the AdMob adapter and overriding
 * its code, display name, request builder and format hooks. Of the six format hooks, only rewarded
 * interstitial and app open return adapter classes; banner, interstitial, reward and native return
 * null.
 */
package com.drateno.mas.mediation.gam;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.admob.Yodo1MasAdMobAdapter;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasGoogleAdManagerAdapter extends Yodo1MasAdMobAdapter {
    /**
     * 指定对谷歌服务扩展
     */
    public static AdManagerAdRequest buildRequest() {
        // Privacy flags go into the AdMob network extras: without GDPR consent "npa" is set to
        // "1", and with CCPA do-not-sell "rdp" is set to 1. A consenting user without do-not-sell
        // gets an empty bundle.
        Bundle extras = new Bundle();
        if (!Yodo1MasHelper.getInstance().isGDPRUserConsent()) {
            extras.putString("npa", "1");
        }
        if (Yodo1MasHelper.getInstance().isCCPADoNotSell()) {
            extras.putInt("rdp", 1);
        }
        return new AdManagerAdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    @Override
    public String getAdvertCode() {
        // Network code that identifies this adapter; it differs from the code returned by the
        // AdMob parent.
        return "gam_google";
    }

    @Override
    public String networkName() {
        return "Google Ad Manager";
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return Yodo1MasGoogleAdManagerRewardedInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasGoogleAdManagerAppOpenAdapter.class;
    }
}
