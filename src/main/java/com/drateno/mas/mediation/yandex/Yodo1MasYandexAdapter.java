/*
 * Registers the Yandex Mobile Ads SDK as the mediation network with advert code "yandex". It names
 * the reward, interstitial and banner adapter classes built for it and returns null for app-open,
 * native and rewarded-interstitial. initSDK sets the init flag and starts MobileAds.initialize; in
 * the completion callback it applies GDPR consent through updatePrivacy before reporting success.
 * If isInitSDK() already holds, success is reported at once.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;

import com.yandex.mobile.ads.common.MobileAds;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasYandexAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getMediationVersion() {
        return "4.10.0";
    }

    @Override
    public String getSDKVersion() {
        // Read from the linked library at runtime, unlike the fixed mediation version string
        // above.
        return MobileAds.getLibraryVersion();
    }

    @Override
    public String getAdvertCode() {
        return "yandex";
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasYandexRewardAdapter.class;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasYandexInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasYandexBannerAdapter.class;
    }

    @Override
    protected Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        super.initSDK(activity, config, callback);
        if (!isInitSDK()) {
            // The flag is set before the asynchronous initialize call, so success reaches the
            // callback only later, from the completion lambda.
            init = true;
            MobileAds.initialize(activity, () -> {
                Yodo1MasLog.d(TAG, "method: onInitializationCompleted, init successful");
                // Consent is applied after initialization finishes and before success is reported.
                updatePrivacy();
                // A null callback is allowed; initialization still runs.
                if (callback != null) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            });
        } else {
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // Forwards the GDPR consent flag held by the Yodo1MasHelper singleton to the SDK as one
        // boolean.
        MobileAds.setUserConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
    }
}
