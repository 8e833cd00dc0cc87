/*
 * Connects the InMobi SDK to the mediation layer. initSDK starts the SDK once with the configured
 * app id; on a successful callback it applies privacy settings before reporting success, and on an
 * error or an empty app id it reports failure. updatePrivacy and the static setInMobiPrivacy pass
 * GDPR consent and the COPPA age flag from Yodo1MasHelper to the SDK. The class getters tell the
 * base class which formats this network serves: reward, interstitial and banner get adapter
 * classes, and the others return null.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasInMobiAdapter extends Yodo1MasAdapterBase {

    /**
     * Writes the same helper consent flag under two keys, as a boolean under the SDK's
     * consent-available key and as "1" or "0" under "gdpr". If a put throws, the stack trace is
     * printed and the possibly partly filled object is still passed to the SDK.
     */
    public static void setInMobiPrivacy() {
        JSONObject consentObject = new JSONObject();
        try {
            // Provide correct consent value to sdk which is obtained by User
            consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, Yodo1MasHelper.getInstance().isGDPRUserConsent());
            consentObject.put("gdpr", Yodo1MasHelper.getInstance().isGDPRUserConsent() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiSdk.updateGDPRConsent(consentObject);

        // coppa
        InMobiSdk.setIsAgeRestricted(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted());
    }

    /**
     * This code string is passed to every init success and failure callback as the network
     * identifier.
     */
    @Override
    public String getAdvertCode() {
        return "inmobi";
    }

    @Override
    public String getMediationVersion() {
        return "4.10.0";
    }

    @Override
    public String getSDKVersion() {
        return "10.1.4";
    }

    //region init
    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        super.initSDK(activity, config, callback);
        // There are three outcomes. If the SDK is already initialised, success is reported at once
        // without calling the SDK again. If appId is empty, failure is reported and the SDK is
        // never called. Otherwise init is set before the asynchronous answer arrives and is not
        // reset in the error branch.
        if (!isInitSDK()) {
            if (!TextUtils.isEmpty(config.appId)) {
                init = true;
                // A null error means success. Privacy is pushed to the SDK before the success
                // callback. Every branch tolerates a null callback.
                InMobiSdk.init(applicationContext, config.appId, null, error -> {
                            String msg = "method: onInitializationComplete, error: " + (error != null ? error.toString() : null);
                            Yodo1MasLog.d(TAG, msg);
                            if (error == null) {
                                updatePrivacy();
                                if (callback != null) {
                                    callback.onAdapterInitSuccessful(getAdvertCode());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, error.getMessage()));
                                }
                            }
                        }
                );
            } else {
                if (callback != null) {
                    callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
                }
            }
        } else {
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // The base class handles its own privacy work first, and then the InMobi consent and age
        // values are reapplied.
        setInMobiPrivacy();
    }
    //endregion

    //region adClassName:Class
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

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasInMobiRewardAdapter.class;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasInMobiInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasInMobiBannerAdapter.class;
    }
    //endregion
}
