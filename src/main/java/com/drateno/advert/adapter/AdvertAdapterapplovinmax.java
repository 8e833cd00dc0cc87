/*
 * Adapts the AppLovin MAX SDK to the base advert adapter, for one interstitial, one rewarded and
 * one banner ad. initSdk starts the SDK asynchronously, keeps the consent dialog state it reports
 * and applies the privacy flags. Each initXxxAd method reads a unit id from online config and
 * creates that format's SDK object once. The reload methods store a reload callback and start a
 * load; the show methods store a show callback and show only a ready ad. Three listener objects
 * turn SDK events into numeric events on those stored callbacks, and they load the next ad after
 * each close, display failure or delayed load failure.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * Each ad object field is private, set only in its init method when null and never set back to
 * null. So every later init, reload and show call reuses the same SDK object and listener.
 */
public class AdvertAdapterapplovinmax extends AdapterAdvertBase {

    private static final String TAG = "[AdvertAdapterapplovinmax] ";

    private static final String CHANNEL_CODE_MAX = "ApplovinMax";

    private static final String KEY_UNIT_ID_INTERSTITIAL = "ad_applovin_interstitial_id";
    private static final String KEY_UNIT_ID_REWARDED_VIDEO = "ad_applovin_video_id";
    private static final String KEY_UNIT_ID_BANNER = "ad_applovin_banner_id";

    /**
     * Banner alignment value passed to the banner layout helper. It starts at 34 and changes only
     * through setBannerAlign, and it takes effect on the next showBanner call, which rebuilds the
     * layout params.
     */
    private int align = 34;

    /**
     * Null until the SDK init listener runs. While it is null, updatePrivacyConsent skips the GDPR
     * consent flag but still sets the age-restricted and do-not-sell flags.
     */
    private AppLovinSdkConfiguration.ConsentDialogState consentDialogState;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private MaxAdView bannerAdView;

    /**
     * Returns the same SDK constant as getSDKVesion, so the two overrides always agree.
     */
    @Override
    public String getSdkVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public String getSDKVesion() {
        return AppLovinSdk.VERSION;
    }

    /**
     * Fixed literal, also copied into getAdvertInfoData.
     */
    @Override
    public String getAdapterVersion() {
        return "10.3.2.1";
    }

    /**
     * Passed with every callback event and used as the network key for every unit id lookup in
     * online config.
     */
    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE_MAX;
    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
        // In debug logging mode the mediation debugger is opened before initialization is
        // requested.
        if (YLog.isOnDebug()) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
        }
        // Initialization finishes asynchronously, so the initialized flag and the success callback
        // come only from this listener. An exception inside it is only logged, and no failure
        // callback is sent from here.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, apply the privacy settings
                try {
                    YLog.d(TAG, "Initialize sdk successful, " + configuration.getConsentDialogState().name());
                    // Kept so that later reload and showBanner calls can apply privacy with the
                    // same GDPR decision.
                    consentDialogState = configuration.getConsentDialogState();
                    updatePrivacyConsent(activity, consentDialogState);
                    // Privacy is applied before the flag is set and the caller is told, so ads
                    // requested after the success callback already carry the privacy flags.
                    setInitialized(true);
                    if (callback != null) {
                        callback.onInitializeSuccess(getAdvertCode());
                    }
                } catch (Exception e) {
                    YLog.d(TAG, "Initialize sdk failed error: " + e.getMessage());
                }
            }
        });

    }

    @Override
    public void initVideoAd(final Activity activity, Yodo1AdInitializeCallback callback) {
        // A null callback returns before anything is created, so the rewarded ad object is built
        // only when a caller can receive the result.
        if (callback == null) {
            return;
        }

        // Repeated calls after a successful init report success again without a second config
        // lookup.
        if (isVideoInitialized()) {
            callback.onInitializeSuccess(getAdvertCode());
            return;
        }

        // An empty or missing unit id fails with codes 5 and 0 and leaves the initialized flag
        // unset, so a later call tries the lookup again.
        String videoUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, getAdvertCode(), KEY_UNIT_ID_REWARDED_VIDEO);
        if (TextUtils.isEmpty(videoUnitId)) {
            YLog.d(TAG, "Initialize rewarded video ad failure, videoUnitId is null");
            callback.onInitializeFailed(5, 0, "videoUnitId is null", getAdvertCode());
            return;
        }

        // Created once, with the listener attached at creation, so all later load and show events
        // go to videoAdListener. No load starts here; the first request comes from
        // reloadVideoAdvert.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(videoUnitId, activity);
            rewardedAd.setListener(videoAdListener);
        }

        setVideoInitialized(true);

        YLog.d(TAG, "Initialize rewarded video ad successful, videoUnitId: " + videoUnitId);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        // The callback is stored before the ready check so that hidden, clicked, started and
        // rewarded events reach this caller. When no ad is ready, nothing is shown and nothing is
        // reported.
        setVideoCallback(callback);
        YLog.d(TAG, "Showing rewarded video ad...");
        if (videoAdvertIsLoaded(activity)) {
            // Rewarded ad is ready to be shown. rewardedAd.isReady() will return true.
            rewardedAd.showAd();
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // The reload callback is stored first because onAdLoaded and onAdLoadFailed report to
        // whichever one is set. Privacy is applied again before each request, so changes made
        // since init reach the next load. Before initVideoAd has created the object, this call
        // does nothing.
        setReloadVideoCallback(callback);
        YLog.d(TAG, "Loading rewarded video ad...");
        updatePrivacyConsent(activity, consentDialogState);
        if (rewardedAd != null) {
            rewardedAd.loadAd();
            // Start loading ads
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // False while the rewarded object is missing; otherwise readiness comes from the SDK.
        if (rewardedAd == null) {
            return false;
        }
        return rewardedAd.isReady();
    }

    @Override
    public void initInterstitialAd(final Activity activity, Yodo1AdInitializeCallback callback) {

        // The same guard sequence as initVideoAd: a null callback returns early, a repeat call
        // reports success, and an empty unit id fails with codes 5 and 0.
        if (callback == null) {
            return;
        }

        if (isInterInitialized()) {
            callback.onInitializeSuccess(getAdvertCode());
            return;
        }

        String interUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, getAdvertCode(), KEY_UNIT_ID_INTERSTITIAL);
        if (TextUtils.isEmpty(interUnitId)) {
            YLog.d(TAG, "Initialize interstitial ad failure, interUnitId is null");
            callback.onInitializeFailed(5, 0, "interUnitId is null", getAdvertCode());
            return;
        }


        if (interstitialAd == null) {
            // Created directly with its own unit id and given the interstitial listener. As with
            // the rewarded ad, loading waits for reloadInterstitialAdvert.
            interstitialAd = new MaxInterstitialAd(interUnitId, activity);
            interstitialAd.setListener(interstitialAdListener);
        }

        setInterInitialized(true);

        YLog.d(TAG, "Initialize interstitial ad successful, interUnitId: " + interUnitId);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // Same order as the rewarded reload: store the callback, apply privacy, then load, if the
        // object exists.
        setReloadInterCallback(callback);
        YLog.d(TAG, "Loading interstitial ad...");
        updatePrivacyConsent(activity, consentDialogState);
        if (interstitialAd != null) {
            interstitialAd.loadAd();
            // Start loading ads

        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        // The callback is stored even when no ad is ready, so later listener events reach the
        // newest caller. Nothing is shown or reported when the ad isn't ready.
        setInterstitialCallback(callback);
        YLog.d(TAG, "Showing interstitial ad...");
        if (interstitialAdvertIsLoaded(activity)) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }

        if (isBannerInitialized()) {
            callback.onInitializeSuccess(getAdvertCode());
            return;
        }

        String bannerUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, getAdvertCode(), KEY_UNIT_ID_BANNER);
        // Unlike the other formats, an empty banner id fails without a log line.
        if (TextUtils.isEmpty(bannerUnitId)) {
            callback.onInitializeFailed(5, 0, "bannerUnitId is null", getAdvertCode());
            return;
        }

        // The banner view starts loading as soon as it is created. bannerAdListener sets the
        // loaded flag, so a showBanner call made before that first load finishes does nothing.
        if (bannerAdView == null) {
            bannerAdView = new MaxAdView(bannerUnitId, activity);
            bannerAdView.setListener(bannerAdListener);
            bannerAdView.loadAd();
        }

        setBannerInitialized(true);

        YLog.d(TAG, "Initialize banner ad successful, bannerUnitId: " + bannerUnitId);
        callback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * Set once, the first time the banner view is placed into the activity layout, and never
     * reset. Hiding and removing leave the view attached, and later shows only change its params
     * and visibility.
     */
    boolean isAddBannerView = false;

    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        setBannerCallback(callback);
        YLog.d(TAG, "Showing banner ad...");
        updatePrivacyConsent(activity, consentDialogState);
        // Gated on the loaded flag that the banner listener keeps. After a failed load, showBanner
        // is skipped until another load succeeds.
        if (hasLoadBanner()) {
            if (!isAddBannerView) {
                isAddBannerView = true;
                Yodo1BannerAlign.setYodo1BannerLayoutForSize(activity, bannerAdView, align);
            }
            // Layout params are rebuilt on every show so that an alignment set after the first
            // show still applies.
            bannerAdView.setLayoutParams(Yodo1BannerAlign.getLayoutParamsForSize(activity, align));
            bannerAdView.setVisibility(View.VISIBLE);
            // Auto refresh runs only while the banner is shown; hideBanner stops it again.
            bannerAdView.startAutoRefresh();
            // Event 4 for banners is sent here when the view is made visible, not from the SDK's
            // onAdDisplayed.
            callback.onEvent(4, getAdvertCode());
        }
    }

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }

    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG, "Hide banner ad...");
        // The view stays in the layout; it is only hidden with refresh stopped, so showBanner can
        // bring it back.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // Same effect as hideBanner: the view and the bannerAdView field are kept.
        hideBanner(activity);
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        // Only stored; the view doesn't move until the next showBanner call.
        this.align = align;
        YLog.d(TAG, "setBannerAlign, align:" + align);
    }

    /**
     * The lifecycle hooks below do nothing in this adapter.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    // region setting privacy consent API
    private void updatePrivacyConsent(Activity activity, AppLovinSdkConfiguration.ConsentDialogState consentDialogState) {
        // With no privacy object, no flag is sent to the SDK. Otherwise the age-restricted and
        // do-not-sell flags are sent on every call, whatever the consent dialog state.
        Yodo1Privacy privacy = getPrivacy();
        if (privacy != null) {
            // User consent is only passed on where GDPR applies
            if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                AppLovinPrivacySettings.setHasUserConsent(privacy.isHasUserConsent(), activity);
                if (privacy.isHasUserConsent()) {
                    YLog.d(TAG, "(GDPR) The user has consented");
                } else {
                    YLog.d(TAG, "(GDPR) The user has not consented");
                }
            }

            // Age-Restricted Users
            AppLovinPrivacySettings.setIsAgeRestrictedUser(privacy.isAgeRestrictedUser(), activity);
            if (privacy.isAgeRestrictedUser()) {
                YLog.d(TAG, "(COPPA) The user is known to be in an age-restricted category (i.e., under the age of 16)");
            } else {
                YLog.d(TAG, "(COPPA) The user is not known to be in an age-restricted category (i.e., under the age of 16)");
            }

            // Do Not Sell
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
    // endregion

    private final MaxAdListener interstitialAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Interstitial ad is ready to be shown.
            // interstitialAd.isReady() will now return 'true'
            YLog.d(TAG, "InterstitialAd onAdLoaded, " + getMaxAdString(ad));
            // Load results go only to a reload callback that has been set; loads started by the
            // listener itself report there too.
            if (getReloadInterCallback() != null) {
                // New load
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            YLog.d(TAG, "InterstitialAd onAdDisplayed, " + getMaxAdString(ad));
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            YLog.d(TAG, "InterstitialAd onAdHidden, " + getMaxAdString(ad));
            // After close, the caller gets event 0 and the next ad starts loading at once. Its
            // result goes to the last reload callback set, so a caller doesn't need to reload
            // after each show.
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            YLog.d(TAG, "InterstitialAd onAdClicked, " + getMaxAdString(ad));
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            YLog.d(TAG, "InterstitialAd onAdLoadFailed, code: " + error.getCode() + ", msg: " + error.getMessage());
            // The failure is reported first, then one retry is posted 3000 ms later. Each failed
            // retry posts another, so a unit that keeps failing is retried about every 3 seconds,
            // with a failure report each time.
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, error.getCode(), error.getMessage(), getAdvertCode());
            }
            // Interstitial ad failed to load, retry after a fixed delay

            /** reload */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.loadAd();
                    }
                }
            }, 3000);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // Interstitial ad failed to display, load the next ad.
            YLog.d(TAG, "InterstitialAd onAdDisplayFailed, code: " + error.getCode() + ",msg:" + error.getMessage() + getMaxAdString(ad));
            if (getReloadInterCallback() != null) {
                // Display failures go to the reload callback with error code 6 and an empty
                // message, then a new load starts.
                getReloadInterCallback().onReloadFailed(6, error.getCode(), "", getAdvertCode());
            }
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    private final MaxRewardedAdListener videoAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Rewarded ad is ready to be shown.
            // rewardedAd.isReady() will now return 'true'
            YLog.d(TAG, "RewardedAd onAdLoaded, " + getMaxAdString(ad));
            if (getReloadVideoCallback() != null) {
                // New load
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // No event is sent here; for rewarded ads event 4 comes from onRewardedVideoStarted.
            YLog.d(TAG, "RewardedAd onAdDisplayed, " + getMaxAdString(ad));

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            YLog.d(TAG, "RewardedAd onAdHidden, " + getMaxAdString(ad));
            if (getVideoCallback() != null) {
                // Same close handling as the interstitial: event 0, then an immediate preload of
                // the next rewarded ad.
                getVideoCallback().onEvent(0, getAdvertCode());
            }
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            YLog.d(TAG, "RewardedAd onAdClicked, " + getMaxAdString(ad));
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            YLog.d(TAG, "RewardedAd onAdLoadFailed, adUnitId: " + adUnitId + ", code: " + error.getCode());
            // Rewarded ad failed to load, retry after a fixed delay
            if (getReloadVideoCallback() != null) {
                // Same report-then-retry pattern as the interstitial, with a 3000 ms delay per
                // attempt.
                getReloadVideoCallback().onReloadFailed(6, error.getCode(), error.getMessage(), getAdvertCode());
            }
            /** reload */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }
                }
            }, 3000);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // Rewarded ad failed to display, load the next ad.
            YLog.d(TAG, "RewardedAd onAdDisplayFailed, code: " + error.getCode() + ", " + getMaxAdString(ad));
            if (getReloadVideoCallback() != null) {
                // Unlike the interstitial, this failure report carries the SDK's error message.
                getReloadVideoCallback().onReloadFailed(6, error.getCode(), error.getMessage(), getAdvertCode());
            }
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            YLog.d(TAG, "RewardedAd onRewardedVideoStarted, " + getMaxAdString(ad));
            if (getVideoCallback() != null) {
                // Event 4 is sent when the rewarded video starts playing.
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            // Completion is only logged; the reward event comes from onUserRewarded.
            YLog.d(TAG, "RewardedAd onRewardedVideoCompleted, " + getMaxAdString(ad));
        }

        @Override
        public void onUserRewarded(MaxAd ad, final MaxReward reward) {
            YLog.d(TAG, "RewardedAd onUserRewarded, user should receive the reward, " + getMaxAdString(ad));
            if (getVideoCallback() != null) {
                // Event 5 is what callers receive for a granted reward. The reward amount and type
                // are not passed on.
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }
    };

    private final MaxAdViewAdListener bannerAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            YLog.d(TAG, "BannerAd onAdLoaded, " + getMaxAdString(ad));
            // The SDK calls this for the first load and for each auto refresh, so the flag stays
            // true while refreshes keep succeeding.
            setBannerLoaded(true);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            YLog.d(TAG, "BannerAd onAdDisplayed, " + getMaxAdString(ad));
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            YLog.d(TAG, "BannerAd onAdHidden, " + getMaxAdString(ad));
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            YLog.d(TAG, "BannerAd onAdClicked, " + getMaxAdString(ad));
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            YLog.d(TAG, "BannerAd onAdLoadFailed, adUnitId: " + adUnitId + ", code: " + error.getCode() + ",msg:" + error.getMessage());
            // A failed load or refresh clears the flag, and later showBanner calls are skipped
            // until a load succeeds.
            setBannerLoaded(false);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            YLog.d(TAG, "BannerAd onAdDisplayFailed, code: " + error.getCode() + ", " + getMaxAdString(ad));
            if (getBannerCallback() != null) {
                // Banner display failures go to onAdError with code 6 and the SDK error code as a
                // string.
                getBannerCallback().onAdError(6, "" + error.getCode(), getAdvertCode());
            }
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            YLog.d(TAG, "BannerAd onAdExpanded, " + getMaxAdString(ad));
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            YLog.d(TAG, "BannerAd onAdCollapsed, " + getMaxAdString(ad));
        }
    };

    /**
     * Builds a multi-line log string from the ad's format, unit id and network name; ad must be
     * non-null.
     */
    private String getMaxAdString(MaxAd ad) {
        return "MaxAd{\n" + ad.getFormat() + "\n" +
                "UnitId{" + ad.getAdUnitId() + "}\n" +
                "NetworkName{" + ad.getNetworkName() + "}\n" +
                "}";
    }

    @Override
    public AdvertInfoData getAdvertInfoData() {
        // A new object is built on each call. It lists the three ad formats this adapter handles,
        // the two network permissions and one dependency.
        AdvertInfoData advertInfoData = new AdvertInfoData();
        advertInfoData.sdkVersion = getSdkVersion();
        advertInfoData.adapterVersion = getAdapterVersion();
        advertInfoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd
        };
        advertInfoData.permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE"
        };
        advertInfoData.dependenciesArray = new String[]{
                "com.google.android.gms:play-services-base"
        };
        return advertInfoData;
    }
}
