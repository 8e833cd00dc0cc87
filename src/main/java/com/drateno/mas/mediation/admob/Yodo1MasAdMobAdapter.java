/*
 * Connects the Google Mobile Ads SDK to the mediation base. initSDK stores state through the base,
 * applies child-directed settings and privacy flags, then runs MobileAds.initialize on a new
 * thread and reports success once the SDK finishes. isInitSDK also requires the SDK to report its
 * MobileAds entry as READY, so readiness depends on both the base flag and the SDK status.
 * updatePrivacy writes consent values to the activity's preferences and forwards privacy to
 * several other networks' helpers, and buildRequest adds matching consent extras to each ad
 * request.
 */
package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.util.Map;

public class Yodo1MasAdMobAdapter extends Yodo1MasAdapterBase {

    /**
     * Reads consent when it is called, so each request reflects the current settings. Without GDPR
     * consent it adds "npa" = "1", and under CCPA do-not-sell it adds "rdp" = 1. With both off, an
     * empty extras bundle is still attached.
     */
    public static AdRequest buildRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();

        if (!Yodo1MasHelper.getInstance().isGDPRUserConsent()) {
            extras.putString("npa", "1");
        }
        if (Yodo1MasHelper.getInstance().isCCPADoNotSell()) {
            extras.putInt("rdp", 1);
        }
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    @Override
    public String getAdvertCode() {
        return "admob";
    }

    @Override
    public String networkName() {
        return "Google AdMob";
    }

    @Override
    public String getSDKVersion() {
        return MobileAds.getVersion().toString();
    }

    @Override
    public String getMediationVersion() {
        // A fixed string that every factory copies into the ad adapters it creates.
        return "4.17.1";
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        super.initSDK(activity, config, callback);
        // Because this isInitSDK also needs the SDK to report READY, a second call made while
        // initialization is still running takes this branch again and starts another initialize
        // thread. Only after READY does a repeat call go straight to the callback.
        if (!isInitSDK()) {
            init = true;
            // Mediation adapter initialization is turned off only outside Max mode.
            if (!isMax()) {
                // Disable mediation adapter initialization.
                MobileAds.disableMediationAdapterInitialization(currentActivity);
            }
            // The request configuration and privacy flags are applied before the thread calls
            // MobileAds.initialize.
            preInitialize();
            updatePrivacy();
            // Initialize the Mobile Ads SDK off the calling thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The completion listener logs each adapter's status, with " " for missing
                    // values, applies privacy again and then reports success. This method never
                    // calls onAdapterInitFailed.
                    MobileAds.initialize(currentActivity, status -> {
                        Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus adapterStatus = statusMap.get(adapterClass);
                            String description = adapterStatus != null ? adapterStatus.getDescription() : " ";
                            String latency = adapterStatus != null ? adapterStatus.getLatency() + "" : " ";
                            Yodo1MasLog.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %s",
                                    adapterClass, description, latency));
                        }
                        Yodo1MasLog.d(TAG, "method: onInitializationComplete");
                        updatePrivacy();

                        if (callback != null) {
                            callback.onAdapterInitSuccessful(getAdvertCode());
                        }
                    });
                }
            });

            thread.start();
        } else {
            // When the SDK is already ready, success is reported right away on the caller's
            // thread.
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    /**
     * Starts from the current request configuration, so other settings are kept. When COPPA
     * applies, the child-directed tag is 1 and the content rating is capped at G; otherwise the
     * tag is 0 and the rating is left as it was.
     */
    private void preInitialize() {
        RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();

        builder.setTagForChildDirectedTreatment(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted() ? 1 : 0);

        if (Yodo1MasHelper.getInstance().isCOPPAAgeRestricted()) {
            builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
        }
        MobileAds.setRequestConfiguration(builder.build());
    }

    /**
     * Needs currentActivity to be set, because it reads that activity's preferences; initSDK calls
     * it only after the base has stored the activity. gad_npa becomes 1 without GDPR consent, and
     * gad_rdp becomes 1 under do-not-sell.
     */
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        SharedPreferences preferences = currentActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("gad_npa", !Yodo1MasHelper.getInstance().isGDPRUserConsent() ? 1 : 0);
        edit.putInt("gad_rdp", Yodo1MasHelper.getInstance().isCCPADoNotSell() ? 1 : 0);
        edit.apply();

        Yodo1MasAdaptersPrivacy.setAdColonyPrivacy();
        Yodo1MasAdaptersPrivacy.setAppLovinPrivacy(currentActivity);
        Yodo1MasAdaptersPrivacy.setFacebookPrivacy();
        Yodo1MasAdaptersPrivacy.setFyberPrivacy();
        Yodo1MasAdaptersPrivacy.setInMobiPrivacy();
        Yodo1MasAdaptersPrivacy.setIronSourcePrivacy(currentActivity);
        Yodo1MasAdaptersPrivacy.setTapjoyPrivacy();
        Yodo1MasAdaptersPrivacy.setUnityAdsPrivacy(currentActivity);
        Yodo1MasAdaptersPrivacy.setVunglePrivacy();
        Yodo1MasAdaptersPrivacy.setMasMintegralPrivacy(currentActivity);
    }

    @Override
    public boolean isInitSDK() {
        // The SDK status is checked only once the base check passes, by looking up the entry keyed
        // by the MobileAds class name.
        boolean isInitSDK = super.isInitSDK();
        if (isInitSDK) {
            String className = MobileAds.class.getName();
            AdapterStatus status = MobileAds.getInitializationStatus().getAdapterStatusMap().get(className);
            // The adapter initialization is ready, may load ads.
            isInitSDK = (status != null && status.getInitializationState() == AdapterStatus.State.READY);
        }
        return isInitSDK;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasAdMobRewardAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasAdMobInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasAdMobBannerAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return Yodo1MasAdmobNativeAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return Yodo1MasAdMobRewardedInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasAdMobAppOpenAdapter.class;
    }

    @Override
    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        // The cast matches, because bannerAdapterClass returns the AdMob banner class or, for
        // Google Ad Manager, null. It lets the Max flag be passed through setMax.
        Yodo1MasAdMobBannerAdapter bannerAdapter = (Yodo1MasAdMobBannerAdapter) super.getBannerAdapter();
        if (bannerAdapter != null) bannerAdapter.setMax(isMax());
        return bannerAdapter;
    }
}
