/*
 * Connects the LevelPlay (IronSource) SDK to the Yodo1 mediation framework as the "max" variant of
 * this network. initSDK returns early on repeat calls and on a missing app id. Otherwise it marks
 * the adapter as initialised, pushes the privacy flags and then starts LevelPlay.init, reporting
 * the result through InitCallback. updatePrivacy turns the helper's GDPR, CCPA and COPPA flags
 * into LevelPlay metadata keys. The class getters tell the base which interstitial, reward and
 * banner adapters to build. Activity pause and resume reach the SDK only once it is initialised.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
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

public class Yodo1MasIronSourceMaxAdapter extends Yodo1MasAdapterBase {

    @Override
    public boolean isMax() {
        return true;
    }

    @Override
    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        // The cast expects the base to return an instance of the class given by
        // bannerAdapterClass(); setMax copies this adapter's true into it, so the banner takes its
        // max branch on load failure.
        Yodo1MasIronSourceMaxBannerAdapter bannerAdapter = (Yodo1MasIronSourceMaxBannerAdapter) super.getBannerAdapter();
        bannerAdapter.setMax(isMax());
        return bannerAdapter;
    }

    @Override
    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        return super.getRewardAdapter(adId);
    }

    @Override
    public String getAdvertCode() {
        // This code identifies the adapter in both the success and failure init callbacks.
        return "IRONSOURCE";
    }

    @Override
    public String getMediationVersion() {
        return "4.17.1";
    }

    @Override
    public String getSDKVersion() {
        return LevelPlay.getSdkVersion();
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        // A repeat call still runs super first, then reports success again without touching
        // LevelPlay.
        super.initSDK(activity, config, callback);
        if (isInitSDK()) {
            // 初始化完成时回调适配器初始化完成
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }
        // Debug metadata is set before the app id check and before LevelPlay.init, so the test
        // suite flags apply to the coming init.
        boolean isDebug = Yodo1MasHelper.getInstance().isDebug();
        if (isDebug) {
            LevelPlay.setMetaData("is_test_suite", "enable");
            LevelPlay.setAdaptersDebug(true);
        }

        // A null or empty app id fails with -600001 and returns before init is set, so a later
        // call can still try again.
        if (TextUtils.isEmpty(config.appId)) {
            if (callback != null) {
                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            }
            return;
        }

        // init is set before the SDK's outcome is known, and onInitFailed does not clear it.
        init = true;
        // Privacy flags are pushed before LevelPlay.init, so the SDK has them from the first
        // request.
        updatePrivacy();

        LevelPlayInitRequest.Builder initRequestBuilder = new LevelPlayInitRequest.Builder(config.appId);
        // The user id is attached only when non-empty; otherwise the request carries only the app
        // id.
        String userId = Yodo1MasHelper.getInstance().getUserIdentifier();
        if (!TextUtils.isEmpty(userId)) {
            initRequestBuilder.withUserId(userId);
        }

        LevelPlayInitListener initListener = new LevelPlayInitListener() {
            @Override
            public void onInitFailed(LevelPlayInitError e) {
                // This uses the same code -600001 as the missing app id case, so only the message
                // tells the two apart.
                String errorMessage = "method: onInitializationFailed, error: " + e.getErrorCode() + ", message:" + e.getErrorMessage();
                Yodo1MasLog.d(TAG, errorMessage);
                if (callback != null) {
                    callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, errorMessage));
                }
            }

            @Override
            public void onInitSuccess(LevelPlayConfiguration levelPlayConfiguration) {
                // SDK 初始化成功
                Yodo1MasLog.d(TAG, "method: onInitializationComplete, init successful");

                // 初始化完成时回调适配器初始化完成
                if (callback != null) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            }
        };

        // 执行初始化
        LevelPlay.init(activity, initRequestBuilder.build(), initListener);
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        // 设置 GDPR
        LevelPlay.setConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());

        // 设置 CCPA
        LevelPlay.setMetaData("do_not_sell", Boolean.toString(Yodo1MasHelper.getInstance().isCCPADoNotSell()));

        // One COPPA flag drives the child-directed key, the device id opt-out and every
        // per-network age key below.
        boolean tag = Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();

        // 设置 COPPA
        LevelPlay.setMetaData("is_child_directed", Boolean.toString(tag));
        LevelPlay.setMetaData("is_deviceid_optout", Boolean.toString(tag));

        // 网络层设置 COPPA标记
        String yesOrNo = tag ? "true" : "false";
        LevelPlay.setMetaData("AdMob_TFCD", yesOrNo);
        LevelPlay.setMetaData("AdMob_TFUA", yesOrNo);
        LevelPlay.setMetaData("AppLovin_AgeRestrictedUser", yesOrNo);
        LevelPlay.setMetaData("BidMachine_COPPA", yesOrNo);
        IronSource.setMetaData("Chartboost_Coppa",yesOrNo);
        // The META and DT keys are written only when tag is true; when it is false this method
        // sets nothing for them.
        if (tag) {
            LevelPlay.setMetaData("META_Mixed_Audience", yesOrNo);
        }
        if (tag) {
            LevelPlay.setMetaData("DT_IsChild", yesOrNo);
        }
        LevelPlay.setMetaData("InMobi_AgeRestricted", yesOrNo);
        LevelPlay.setMetaData("Mintegral_COPPA", yesOrNo);
        LevelPlay.setMetaData("Moloco_COPPA", yesOrNo);
        LevelPlay.setMetaData("Pangle_COPPA", tag ? "1" : "0");
        LevelPlay.setMetaData("UnityAds_coppa", yesOrNo);
        LevelPlay.setMetaData("Vungle_coppa", yesOrNo);
        LevelPlay.setMetaData("Yandex_COPPA", yesOrNo);
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasIronSourceMaxInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasIronSourceMaxRewardAdapter.class;
    }

    /**
     * Returning null means this network supplies no adapter of that kind.
     */
    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasIronSourceMaxBannerAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }

    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);

        // Before init, only the base lifecycle handling runs.
        if (!isInitSDK()) {
            return;
        }

        // 监听 Activity 生命周期回调
        IronSource.onPause(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);

        if (!isInitSDK()) {
            return;
        }

        // 监听 Activity 生命周期回调
        IronSource.onResume(activity);
    }
}
