/*
 * Connects the Vungle SDK to the mediation layer: it starts the SDK, passes privacy flags into it,
 * and names the banner, interstitial and reward adapter classes for this network, while the
 * native, app-open and rewarded-interstitial getters return null. initSDK runs the base init
 * first. If the SDK is not running yet, it sets the COPPA flag and calls VungleAds.init. On
 * success the listener applies the GDPR and CCPA flags through updatePrivacy and then reports to
 * the callback. isInitSDK needs both the base flag and the SDK's own initialized state.
 */
package com.drateno.mas.mediation.vungle;

import strings.pool.StringTable;

import android.app.Activity;
import android.text.TextUtils;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasVungleAdapter extends Yodo1MasAdapterBase{

    @Override
    public String getAdvertCode() {
        return "vungle";
    }

    @Override
    public String getSDKVersion() {
        return "7.5.0";
    }

    @Override
    public String getMediationVersion() {
        return "4.17.1";
    }

    @Override
    public String networkName() {
        return "Liftoff Monetize";
    }

    @Override
    public boolean isInitSDK() {
        // Both checks must pass, so this stays false until the asynchronous SDK init finishes,
        // even after the base init has run.
        return super.isInitSDK() && VungleAds.isInitialized();
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasVungleBannerAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasVungleInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasVungleRewardAdapter.class;
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        super.initSDK(activity, config, callback);
        if (!isInitSDK()) {
            // The flag is set before the asynchronous result comes back, so it is already true
            // while init is still pending or after it fails.
            init = true;
            // If the SDK was started elsewhere, init is skipped (see the comment in the else
            // branch).
            if (!VungleAds.isInitialized()) {
                if (!TextUtils.isEmpty(config.appId)) {
                    // COPPA is set before init so the SDK starts with it; GDPR and CCPA are
                    // applied only after a successful init, through updatePrivacy.
                    setVungleCOPPAPrivacy();
                    VungleAds.init(activity.getApplicationContext(), config.appId, new InitializationListener() {
                        @Override
                        public void onSuccess() {
                            String message = StringTable.decode(537);
                            Yodo1MasLog.d(TAG, message);
                            updatePrivacy();
                            if (callback != null) {
                                callback.onAdapterInitSuccessful(getAdvertCode());
                            }
                        }

                        @Override
                        public void onError(VungleError vungleError) {
                            // Both the SDK error here and the empty-appId case below report the
                            // same code, -600001; only the message tells them apart.
                            String message = "method: onError, exception: " + vungleError.getErrorMessage();
                            Yodo1MasLog.d(TAG, message);
                            if (callback != null) {
                                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, message));
                            }
                        }
                    });
                } else {
                    // A null or empty appId fails at once, without calling the SDK.
                    if (callback != null) {
                        callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
                    }
                }
            } else if (callback != null) {
                // The SDK was already initialized elsewhere: success is reported at once.
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        } else {
            // Already initialized according to isInitSDK, so success is reported again without a
            // second init.
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    private void setVungleCOPPAPrivacy() {
        VunglePrivacySettings.setCOPPAStatus(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted());
    }

    /**
     * This method is static, so it can run without an adapter instance. GDPR consent is passed
     * with the fixed consent version string "1.0.0".
     */
    public static void setVunglePrivacy() {
        VunglePrivacySettings.setGDPRStatus(Yodo1MasHelper.getInstance().isGDPRUserConsent(), "1.0.0");
        // The flag is inverted: do-not-sell true becomes false for the SDK's CCPA status.
        VunglePrivacySettings.setCCPAStatus(!Yodo1MasHelper.getInstance().isCCPADoNotSell());
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        setVunglePrivacy();
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        // null means this network offers no native adapter; the other two getters below work the
        // same way.
        return null;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }
}
