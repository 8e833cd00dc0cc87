/*
 * Adapts the AppLovin SDK to the AdapterAdvertBase contract for rewarded video and interstitial
 * ads. initSdk starts the SDK and stores the consent dialog state, which each later reload passes
 * to updatePrivacyConsent before requesting an ad. A reload call stores its callback and starts a
 * load. The SDK then answers through the listener fields, which forward results as numeric event
 * codes to whatever callbacks the base class currently holds. Show calls also store their callback
 * first, so display, click and hide events reach the caller of the latest show. Interstitials are
 * kept in currentAd and used up on show, while rewarded ads stay inside the
 * incentivizedInterstitial instance.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.Map;

/**
 * class AppLovin
 */
public class AdvertAdapterapplovin extends AdapterAdvertBase {


    /**
     * Prefix put in front of every log message this adapter writes.
     */
    private static final String TAG = "[AdvertAdapterapplovin] ";

    /**
     * Returned by getAdvertCode and passed with each initialize, reload and event callback, so
     * receivers can tell which adapter reported it.
     */
    private static final String CHANNEL_CODE = "Applovin";

    /**
     * Null until the initSdk listener runs. Reloads pass it to updatePrivacyConsent, which
     * forwards GDPR consent only when it equals APPLIES. A reload before initialization therefore
     * skips the GDPR setting but still sets the COPPA and CCPA flags.
     */
    private AppLovinSdkConfiguration.ConsentDialogState consentDialogState;

    //region Rewarded Ad

    //视频广告
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    //endregion

    //region Inter Ad
    // interstitialAd instance
    //插页式广告
    private AppLovinAd currentAd;
    //endregion

    //region Listeners
    //插页式广告
    private final AppLovinAdDisplayListener intersAdDisplayListener = new AppLovinAdDisplayListener() {
        // This interstitial listener is attached in showIntersititalAdvert. It forwards display as
        // event 4 and hide as event 0 to the interstitial callback, checking for null each time
        // because a callback may never have been set.
        @Override
        public void adDisplayed(AppLovinAd ad) {
            YLog.d(TAG, "InterstitialAd adDisplayed");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            YLog.d(TAG, "InterstitialAd adHidden");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
        }
    };
    //视频广告（激励广告）
    private final AppLovinAdDisplayListener videoAdDisplayListener = new AppLovinAdDisplayListener() {
        // Rewarded display is only logged here. The start of the rewarded ad reaches the caller
        // through videoPlaybackBegan as event 4 instead, while hiding is sent below as event 0.
        @Override
        public void adDisplayed(AppLovinAd ad) {
            YLog.d(TAG, "RewardedAd adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            YLog.d(TAG, "RewardedAd adHidden");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }
    };

    /**
     * Both click listeners send event 2, each to the callback of its own format.
     */
    private final AppLovinAdClickListener intersAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            YLog.d(TAG, "InterstitialAd adClicked");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }
    };
    private final AppLovinAdClickListener videoAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            YLog.d(TAG, "RewardedAd adClicked");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }
    };

    //插页式广告
    private final AppLovinAdLoadListener intersAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            YLog.d(TAG, "InterstitialAd adReceived");
            // Holds the most recently received ad, replacing any earlier one, until it is shown.
            // interstitialAdvertIsLoaded only checks that it is non-null.
            currentAd = ad;
            // Reload success is reported after currentAd is set, so a callback that calls
            // showIntersititalAdvert right away finds the ad.
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Reported with reason 6, the SDK error code and an empty message. currentAd is left
            // as is, so an earlier ad that was not shown stays usable.
            YLog.d(TAG, "InterstitialAd failedToReceiveAd, errorCode: " + errorCode);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, errorCode, "", getAdvertCode());
            }
        }
    };
    //  视频广告回调
    private final AppLovinAdLoadListener videoAdLoadListener = new AppLovinAdLoadListener() {
        // Readiness goes out twice: as event 3 on the video callback, which may still hold the
        // callback from an earlier show, and as reload success on the reload callback.
        @Override
        public void adReceived(AppLovinAd ad) {
            YLog.d(TAG, "RewardedAd adReceived");
            // 重要回调:告知应用层广告已经准备完成，可以拉起广告
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(3, getAdvertCode());
            }
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            YLog.d(TAG, "RewardedAd failedToReceiveAd, error code: " + errorCode);
            // Error 204 gets the message "NO_FILL" and every other code gets an empty message.
            // Both cases pass reason 6 and the raw code.
            if (errorCode == 204) {
                if (getReloadVideoCallback() != null) {
                    getReloadVideoCallback().onReloadFailed(6, errorCode, "NO_FILL", getAdvertCode());
                }
            } else {
                if (getReloadVideoCallback() != null) {
                    getReloadVideoCallback().onReloadFailed(6, errorCode, "", getAdvertCode());
                }
            }
        }
    };
    /**
     * Playback start and end map to events 4 and 5. percentViewed and fullyWatched are not passed
     * on, so event 5 is sent whether or not the video was finished.
     */
    private final AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            YLog.d(TAG, "RewardedAd videoPlaybackBegan");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            YLog.d(TAG, "RewardedAd videoPlaybackEnded");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }
    };

    /**
     * Passed to incentivizedInterstitial.show. None of its handlers send anything to the video
     * callback.
     */
    private final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            // AppLovin servers validated the reward.
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            // The user has watched too many videos today
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            // Another reward network answered
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            // Did not contact AppLovin server, do not grant reward
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            // user clicked the close button on the pre-video prompt
        }
    };
    //endregion

    /**
     * region SDK Base Params
     */
    @Override
    public String getSDKVesion() {
        // Both version getters return the SDK's own version constant, while getAdapterVersion
        // returns this adapter's separate version string.
        return AppLovinSdk.VERSION;
    }


    @Override
    public String getSdkVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public void onDestroy(Activity activity) {
        // The rewarded instance exists only after reloadVideoAdvert has run. Interstitial dialogs
        // and currentAd are not touched on destroy.
        if (incentivizedInterstitial != null) {
            incentivizedInterstitial.dismiss();
        }
    }

    @Override
    public void validateAdsAdapter(Activity activity) {

    }

    /**
     * endregion
     */

    /**
     * region SDK init
     */
    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    //初始化AppLovin SDK
    @Override
    public void initSdk(final Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        // Completion is reported only through this listener, which has no failure branch, so this
        // method never sends a failure to initializeCallback.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                YLog.d(TAG, "Initialize sdk successful, " + configuration.getConsentDialogState().name());
                // The state is stored before privacy is applied and before setInitialized, so
                // reloads started from the success callback already see it.
                consentDialogState = configuration.getConsentDialogState();
                updatePrivacyConsent(activity, configuration.getConsentDialogState());
                setInitialized(true);
                if (initializeCallback != null) {
                    initializeCallback.onInitializeSuccess(getAdvertCode());
                }
            }
        });
    }

    //endregion

    //region Video Ad
    //初始化视频广告
    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        // Marks the video format ready at once without any SDK work. The ad instance itself is
        // created lazily by reloadVideoAdvert.
        setVideoInitialized(true);
        if (callback != null) {
            callback.onInitializeSuccess(getAdvertCode());
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback videoCallback) {
        // The callback is stored even when no ad is ready. In that case nothing is shown and it
        // receives no event from this call.
        setVideoCallback(videoCallback);
        YLog.d(TAG, "Showing rewarded video ad...");
        if (videoAdvertIsLoaded(activity)) {
            incentivizedInterstitial.show(activity, rewardListener, videoPlaybackListener, videoAdDisplayListener, videoAdClickListener);
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        setReloadVideoCallback(reloadCallback);
        YLog.d(TAG, "Loading rewarded video ad...");
        // Privacy flags are applied again on every load, so changes to the privacy object made
        // after init reach the SDK before the request.
        updatePrivacyConsent(activity, consentDialogState);
        // Created once and reused, so later reloads call preload on the same object that
        // showVideoAdvert and onDestroy use.
        if (incentivizedInterstitial == null) {
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        }
        incentivizedInterstitial.preload(videoAdLoadListener);
    }

    //视频是否加载准备好
    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // False until reloadVideoAdvert has created the instance. After that it is whatever the
        // SDK reports about the preloaded ad.
        return incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay();
    }
    //endregion

    //region Interstitial Ad
    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        // Like initVideoAd, this succeeds immediately. Loading starts only when
        // reloadInterstitialAdvert is called.
        setInterInitialized(true);
        if (callback != null) {
            callback.onInitializeSuccess(getAdvertCode());
        }
    }

    //插页式广告
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Checks only that an ad was received and not yet shown. It does not ask the SDK whether
        // that ad can still be displayed.
        return currentAd != null;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        setReloadInterCallback(reloadCallback);
        YLog.d(TAG, "Loading interstitial ad...");
        updatePrivacyConsent(activity, consentDialogState);
        // The SDK instance comes from the application context. The result arrives in
        // intersAdLoadListener, which replaces currentAd on success and leaves it unchanged on
        // failure.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, intersAdLoadListener);
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback interstitialCallback) {
        setInterstitialCallback(interstitialCallback);
        YLog.d(TAG, "Showing interstitial ad...");
        // With no received ad, nothing is shown and no event reaches the stored callback.
        if (currentAd != null) {
            // A new dialog is built for each show and gets both interstitial listeners before
            // rendering, so its display, hide and click events go to the callback just stored.
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            interstitialAd.setAdDisplayListener(intersAdDisplayListener);
            interstitialAd.setAdClickListener(intersAdClickListener);
            interstitialAd.showAndRender(currentAd);
            // Clearing after showAndRender means each loaded ad is shown at most once. The next
            // show needs another successful reload, and interstitialAdvertIsLoaded returns false
            // until then.
            currentAd = null;
        }
    }
    //endregion

    //更新隐私设置
    private void updatePrivacyConsent(Activity activity, AppLovinSdkConfiguration.ConsentDialogState dialogState) {
        // Without a privacy object none of the three SDK flags are set by this method, and only a
        // log line is written.
        Yodo1Privacy privacy = getPrivacy();
        if (privacy != null) {
            YLog.d(TAG, "GDPR: " + privacy.isHasUserConsent() + ", COPPA: " + privacy.isAgeRestrictedUser() + ", CCPA: " + privacy.isDoNotSell());
            // GDPR consent is forwarded only when the SDK reported that the consent dialog
            // applies. A null state, such as a reload before init, or any other state skips it.
            if (dialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                AppLovinPrivacySettings.setHasUserConsent(privacy.isHasUserConsent(), activity);
                if (privacy.isHasUserConsent()) {
                    YLog.d(TAG, "(GDPR) The user has consented");
                } else {
                    YLog.d(TAG, "(GDPR) The user has not consented");
                }
            }

            // Unlike GDPR, the COPPA and CCPA flags are set whatever the dialog state, as long as
            // a privacy object exists.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(privacy.isAgeRestrictedUser(), activity);
            if (privacy.isAgeRestrictedUser()) {
                YLog.d(TAG, "(COPPA) The user is known to be in an age-restricted category (i.e., under the age of 16)");
            } else {
                YLog.d(TAG, "(COPPA) The user is not known to be in an age-restricted category (i.e., under the age of 16)");
            }

            AppLovinPrivacySettings.setDoNotSell(privacy.isDoNotSell(), activity);
            if (privacy.isDoNotSell()) {
                YLog.d(TAG, "(CCPA) The user has opted out of the sale of their personal information");
            } else {
                YLog.d(TAG, "(CCPA) The user has not opted out of the sale of their personal information");
            }
        } else {
            YLog.d(TAG, "Privacy Settings was not obtained");
        }
    }

    /**
     * region getAdvertInfoData
     *获取适配器信息
     */
    @Override
    public AdvertInfoData getAdvertInfoData() {
        // Built fresh on each call: both versions come from the getters, plus three ad types, two
        // network permissions and one dependency.
        AdvertInfoData info = new AdvertInfoData();
        info.sdkVersion = getSdkVersion();
        info.adapterVersion = getAdapterVersion();
        info.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd};
        info.permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
        info.dependenciesArray = new String[]{"com.google.android.gms:play-services-base"};
        return info;
    }

    @Override
    public String getAdapterVersion() {
        return "10.3.2.1";
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }
}
