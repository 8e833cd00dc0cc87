/*
 * Connects the Mintegral SDK to the mediation layer for setup and privacy only. It reports fixed
 * strings for its advert code, SDK version and mediation version, and it returns null for each of
 * the six ad-format adapter classes. updatePrivacy() runs the base privacy step first. It then
 * copies the helper's GDPR consent and CCPA do-not-sell flags into the MBridge SDK instance
 * through the static setMintegralPrivacy().
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasMintegralAdapter extends Yodo1MasAdapterBase {

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        // Adds no Mintegral-specific setup; the whole init is left to the base class.
        super.initSDK(activity, config, callback);
    }

    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public String getSDKVersion() {
        return "16.4.81";
    }

    @Override
    public String getMediationVersion() {
        return "4.10.0";
    }

    @Override
    public void updatePrivacy() {
        // The base update runs first. The Mintegral flags are then set from currentActivity, a
        // field inherited from the base adapter.
        super.updatePrivacy();
        setMintegralPrivacy(currentActivity);
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        // Each of these six overrides returns null instead of an adapter class for its format.
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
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

    @Override
    protected Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    /**
     * Being static, this can push the current consent flags into the SDK without an adapter
     * instance. It reads both flags from the helper singleton at call time.
     */
    public static void setMintegralPrivacy(Activity activity) {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // 1 = consent given, 0 = consent withheld
        sdk.setConsentStatus(activity, Yodo1MasHelper.getInstance().isGDPRUserConsent() ? 1 : 0);
        // The CCPA do-not-sell flag is passed straight through as the SDK's do-not-track status.
        sdk.setDoNotTrackStatus(Yodo1MasHelper.getInstance().isCCPADoNotSell());
    }

}
