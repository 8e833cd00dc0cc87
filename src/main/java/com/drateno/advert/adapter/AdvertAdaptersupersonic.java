package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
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
 * Adapter that drives IronSource interstitial, rewarded video and banner ads under the channel
 * code "Supersonic"; the initialized and loaded flags live in the base class, and the listeners
 * below forward SDK events to whichever callbacks are stored at that moment.
 */
public class AdvertAdaptersupersonic extends AdapterAdvertBase {

    private static final String TAG = "[AdvertAdaptersupersonic] ";

    // Online config key for the app id
    private static final String KEY_APP_ID = "ad_supersonic_app_id";
    private static final String CHANNEL_CODE = "Supersonic";

    @Override
    public AdvertInfoData getAdvertInfoData() {
        AdvertInfoData advertInfoData = new AdvertInfoData();
        advertInfoData.sdkVersion = getSdkVersion();
        advertInfoData.adapterVersion = getAdapterVersion();
        advertInfoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd,
        };
        advertInfoData.permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE"
        };
        advertInfoData.dependenciesArray = new String[]{
                "com.google.android.gms:play-services-ads"
        };
        return advertInfoData;
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSDKVesion() {
        return getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return getSdkVersion();
    }

    /**
     * 获取当前 SDK 版本号
     */
    @Override
    public String getSdkVersion() {
        return "7.1.8.2";
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Lifecycle calls are skipped until initSdk has succeeded.
        if (!isInitialized()) {
            return;
        }

        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!isInitialized()) {
            return;
        }

        IronSource.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!isInitialized()) {
            return;
        }

        IronSource.destroyBanner(bannerLayout);
        bannerLayout = null;
        isAddBannerView = false;
        setBannerLoaded(false);
        setBannerInitialized(false);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    /**
     * 初始化SDK
     */
    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
        // A null callback aborts without initializing anything.
        if (callback == null) {
            return;
        }

        // The app id is read from the video entry first and from the interstitial entry second, so
        // either config entry is enough to start the SDK.
        String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID);
        }
        // Null and empty ids are treated alike. The failure is reported with code 5, and the
        // adapter stays uninitialized, so the lifecycle hooks keep returning early.
        if (TextUtils.isEmpty(appId)) {
            YLog.i(TAG, "Initialize sdk failure, appId: " + appId);
            callback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }

        // Consent is pushed before IronSource starts and again before each reload or show, so its
        // first requests carry it and a change made through setPrivacy takes effect at the next
        // of those calls.
        updatePrivacyConsent();
        // IronSource is started before the integration check. The initialized flag is set only
        // after this call, so onResume, onPause and onDestroy never reach IronSource before init.
        IronSource.init(activity, appId);
        IntegrationHelper.validateIntegration(activity);

        setInitialized(true);

        YLog.d(TAG, "Initialize sdk successful, appId: " + appId);
        callback.onInitializeSuccess(getAdvertCode());
    }

    // ****************************************  激励视频广告  ****************************************

    /**
     * 初始化激励视频
     */
    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }

        IronSource.setRewardedVideoListener(rewardedVideoListener);

        setVideoInitialized(true);
        YLog.d(TAG, "Initialize rewarded video ad successful");
        callback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * 展示视频广告
     */
    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        // The callback is stored even when no video is available. In that case nothing is shown
        // and the callback gets error 3.
        setVideoCallback(callback);

        YLog.d(TAG, "Showing rewarded video ad...");
        if (videoAdvertIsLoaded(activity)) {
            IronSource.showRewardedVideo();
        } else if (callback != null) {
            callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    /**
     * 重新加载视频广告
     */
    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // No load is requested here. The stored callback only learns of success through
        // onRewardedVideoAvailabilityChanged(true), and of failure only through
        // onRewardedVideoAdShowFailed.
        setReloadVideoCallback(callback);

        updatePrivacyConsent();
    }

    /**
     * 视频广告是否已经加载完成
     */
    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * 激励视频广告回调
     */
    private final RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

        /**
         * Invoked when the video ad is closed.
         * This callback is not supported by all networks, and we recommend using it only if
         * it’s supported by all networks you included in your build.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            YLog.d(TAG, "onRewardedVideoAdClosed");

            if (getVideoCallback() != null) {
                // Event codes are the same for all three formats: 0 closed or dismissed, 2
                // clicked, 4 opened or shown, 5 rewarded.
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        /**
         * Called after a video has been loaded from the server
         * @param available value is true if a rewarded video is available, false if it's unavailable.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            YLog.d(TAG, "onRewardedVideoAvailabilityChanged, available: " + available);

            // Only a change to available is reported. Availability turning false is logged and
            // nothing more.
            if (getReloadVideoCallback() != null && available) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        /**
         * Invoked when the video ad starts playing.
         * This callback is not supported by all networks, and we recommend using it only if
         * it’s supported by all networks you included in your build.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            YLog.d(TAG, "onRewardedVideoAdStarted");
        }

        /**
         * Invoked when the video ad finishes playing.
         * This callback is not supported by all networks, and we recommend using it only if
         * it’s supported by all networks you included in your build.
         */
        @Override
        public void onRewardedVideoAdEnded() {
            YLog.d(TAG, "onRewardedVideoAdEnded");
        }

        /**
         * Invoked when the Rewarded Video failed to show
         * @param error The object that contains the error code and error message
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            YLog.d(TAG, "onRewardedVideoAdShowFailed, " + error.toString());

            // A show failure goes both to the reload callback (code 6) and to the ad callback
            // (code 4), so a caller waiting on either one is answered.
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, error.getErrorCode(), error.getErrorMessage(), getAdvertCode());
            }

            if (getVideoCallback() != null) {
                getVideoCallback().onAdError(4, error.getErrorMessage(), getAdvertCode());
            }
        }

        /**
         * Invoked when the user clicks on the button.
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            YLog.d(TAG, "onRewardedVideoAdClicked");

            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        /**
         * Invoked when the Rewarded Video ad view is about to be presented to the user.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            YLog.d(TAG, "onRewardedVideoAdOpened");

            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        /**
         * Invoked when the user is about to be rewarded.
         * @param placement - the configured placement object for this user
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            YLog.d(TAG, "onRewardedVideoAdRewarded, " + placement);

            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }
    };

    // ****************************************  插屏广告  ****************************************

    /**
     * 初始化插屏广告
     */
    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }

        IronSource.setInterstitialListener(interstitialListener);

        setInterInitialized(true);
        YLog.d(TAG, "Initialize interstitial ad successful");
        callback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * 展示(播放)插屏广告
     */
    @Override
    public void showIntersititalAdvert(final Activity activity, Yodo1AdCallback callback) {
        // The callback is stored before posting to the UI thread, so listener events that follow
        // showInterstitial find it.
        setInterstitialCallback(callback);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isReady = interstitialAdvertIsLoaded(activity);
                YLog.d(TAG, "Showing interstitial ad...");
                if (isReady) {
                    IronSource.showInterstitial();
                }
            }
        });
    }

    /**
     * 重新加载插屏广告
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadInterCallback(callback);

        YLog.d(TAG, "Loading interstitial ad...");
        updatePrivacyConsent();
        // 加载插屏广告
        if (!interstitialAdvertIsLoaded(activity)) {
            IronSource.loadInterstitial();
        } else if (callback != null) {
            callback.onReloadSuccess(getAdvertCode());
        }
    }

    /**
     * 插屏广告是否加载完成
     */
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return IronSource.isInterstitialReady();
    }

    /**
     * 插屏广告回调
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {

        /**
         * Invoked when Interstitial Ad is ready to be shown after load function was called.
         */
        @Override
        public void onInterstitialAdReady() {
            YLog.d(TAG, "onInterstitialAdReady");

            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        /**
         * Invoked when Interstitial Ad fails to load. This callback function is triggered when:
         * There is no fill and the Interstitial ad will not be available for the session.
         * @param error The object that contains the error code and error message.
         */
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            YLog.d(TAG, "onInterstitialAdLoadFailed, " + error.toString());

            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, error.getErrorCode(), error.getErrorMessage(), getAdvertCode());
            }
        }

        /**
         * Invoked when the Interstitial is Opened.
         */
        @Override
        public void onInterstitialAdOpened() {
            YLog.d(TAG, "onInterstitialAdOpened");
        }

        /**
         * Invoked when the Interstitial Ad Closes.
         */
        @Override
        public void onInterstitialAdClosed() {
            YLog.d(TAG, "onInterstitialAdClosed");

            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
        }

        /**
         * Invoked when the ad was opened and shown successfully.
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
            YLog.d(TAG, "onInterstitialAdShowSucceeded");

            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        /**
         * Invoked when the method showInterstitial() is called and there is no available Interstitial ad to present.
         * @param error The object that contains the error code and error message.
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            YLog.d(TAG, "onInterstitialAdShowFailed, " + error.toString());

            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onAdError(4, error.getErrorMessage(), getAdvertCode());
            }
        }

        /**
         * Invoked when the end user clicked on the Interstitial ad.
         */
        @Override
        public void onInterstitialAdClicked() {
            YLog.d(TAG, "onInterstitialAdClicked");

            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }
    };

    // ****************************************  横幅广告  ****************************************

    /**
     * 初始化横幅广告
     */
    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }

        // Repeated calls report success again without creating a second layout or starting another
        // load.
        if (isBannerInitialized()) {
            callback.onInitializeSuccess(getAdvertCode());
            return;
        }

        // bannerLayout stays null until this line runs; hideBanner checks for that.
        bannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);
        // The listener is attached before loadBanner so that the load result reaches
        // setBannerLoaded.
        bannerLayout.setBannerListener(bannerListener);

        // Initialized is set before the load finishes. hasLoadBanner turns true only in
        // onBannerAdLoaded.
        setBannerInitialized(true);
        YLog.d(TAG, "Initialize banner ad successful");

        // 加载横幅广告
        IronSource.loadBanner(bannerLayout);
        YLog.d(TAG, "Loading banner ad...");
        callback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * 展示横幅广告
     */
    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        setBannerCallback(callback);

        YLog.d(TAG, "Showing banner ad...");
        updatePrivacyConsent();
        // Until a banner load has succeeded, this returns without touching the view or the
        // callback.
        if (hasLoadBanner()) {
            // The layout root is added to the activity once. Later calls only reapply the layout
            // params for the current align and make it visible, so an align change shows up at the
            // next showBanner.
            if (!isAddBannerView) {
                isAddBannerView = true;
                Yodo1BannerAlign.setYodo1BannerLayout(activity, bannerLayout.getRootView(), align);
            }
            ViewGroup.LayoutParams layoutParams = Yodo1BannerAlign.getLayoutParams(align);
            bannerLayout.setLayoutParams(layoutParams);
            bannerLayout.setVisibility(View.VISIBLE);
            callback.onEvent(4, getAdvertCode());
        }
    }

    /**
     * 删除横幅广告
     */
    @Override
    public void removeBanner(Activity activity) {
        // Removing only hides the banner. The layout stays attached and loaded, so a later
        // showBanner reuses it.
        hideBanner(activity);
    }

    /**
     * 隐藏横幅广告
     */
    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG, "Hide banner ad...");

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The default is used until setBannerAlign is called. The value is read only in showBanner.
     */
    private int align = 34;
    /**
     * 设置横幅广告位置
     */
    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d(TAG, "setBannerAlign, align:" + align);
    }

    /**
     * 横幅广告是否已经加载完成
     */
    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }

    private IronSourceBannerLayout bannerLayout;
    /**
     * 横幅广告回调
     */
    private final BannerListener bannerListener = new BannerListener() {

        /**
         * Invoked once the banner has loaded
         */
        @Override
        public void onBannerAdLoaded() {
            YLog.d(TAG, "BannerAd onBannerAdLoaded");

            setBannerLoaded(true);
        }

        /**
         * Invoked when the banner loading process has failed.
         * @param error The object that contains the error code and error message.
         */
        @Override
        public void onBannerAdLoadFailed(IronSourceError error) {
            YLog.d(TAG, "BannerAd onBannerAdLoadFailed, " + error.toString());

            // A failed load clears the loaded flag, so showBanner returns without doing anything
            // until a later load succeeds.
            setBannerLoaded(false);
        }

        /**
         * Invoked when end user clicks on the banner ad
         */
        @Override
        public void onBannerAdClicked() {
            YLog.d(TAG, "BannerAd onBannerAdClicked");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(2, getAdvertCode());
            }
        }

        /**
         * Notifies the presentation of a full screen content following user click
         */
        @Override
        public void onBannerAdScreenPresented() {
            YLog.d(TAG, "BannerAd onBannerAdScreenPresented");
        }

        /**
         * Notifies the presented screen has been dismissed
         */
        @Override
        public void onBannerAdScreenDismissed() {
            YLog.d(TAG, "BannerAd onBannerAdScreenDismissed");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(0, getAdvertCode());
            }
        }

        /**
         * Invoked when the user leaves the app
         */
        @Override
        public void onBannerAdLeftApplication() {
            YLog.d(TAG, "BannerAd onBannerAdLeftApplication");
        }
    };
    /**
     * Set once the layout root has been added, so showBanner adds it at most once per banner.
     */
    boolean isAddBannerView = false;

    // 设置 GDPR
    @Override
    public void setPrivacy(Yodo1Privacy privacy, Activity activity) {
        super.setPrivacy(privacy, activity);
        YLog.d(TAG, "Set privacy, consent: " + privacy.isHasUserConsent());
    }

    // 更新 Privacy
    private void updatePrivacyConsent() {
        // Without a privacy object, neither the consent value nor the do_not_sell value is sent.
        Yodo1Privacy privacy = getPrivacy();
        if (privacy != null) {
            IronSource.setConsent(privacy.isHasUserConsent());
            if (privacy.isHasUserConsent()) {
                // 用户已同意
                YLog.d(TAG, "(GDPR) The user has consented");
            } else {
                // 用户已拒绝
                YLog.d(TAG, "(GDPR) The user has not consented");
            }
            // The CCPA flag goes to IronSource as metadata with the string "true" or "false".
            IronSource.setMetaData("do_not_sell", Boolean.toString(privacy.isDoNotSell()));
            if (privacy.isDoNotSell()) {
                YLog.d(TAG, "(CCPA) The user has opted out of the sale of their personal information");
            } else {
                YLog.d(TAG, "(CCPA) The user has not opted out of the sale of their personal information");
            }
        } else {
            YLog.d(TAG, "Privacy Settings was not obtained");
        }
    }
}
