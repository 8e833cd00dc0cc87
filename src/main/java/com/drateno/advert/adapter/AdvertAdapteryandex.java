/*
 * Adapts the Yandex Mobile Ads SDK to the AdapterAdvertBase contract, serving banner, interstitial
 * and rewarded video ads under the channel code "Yandex". initSdk starts the SDK, and each init
 * method reads a block id from Yodo1OnlineConfigAgent and builds the matching ad object wired to
 * one of three listeners. The reload methods load those objects and the show methods display them.
 * The listeners turn SDK events into loaded flags and into calls on the reload and display
 * callbacks held by the base class, dropping the display callback once an ad closes. Privacy
 * consent is pushed to the SDK before every load and banner show.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

public class AdvertAdapteryandex extends AdapterAdvertBase {

    private static final String TAG = "[AdvertAdapteryandex] ";

    private static final String CHANNEL_CODE = "Yandex";
    private static final String KEY_BLOCK_BANNER = "ad_yandex_banner_blockid";
    private static final String KEY_BLOCK_INTERSTITIAL = "ad_yandex_interstitial_blockid";
    /**
     * One request built with no options and shared by every banner, interstitial and video load.
     */
    final AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Banner position handed to Yodo1BannerAlign when the banner is shown; setBannerAlign replaces
     * it, and it is read only in showBanner.
     */
    private int align = 34;
    /**
     * Created and loaded in initBannerAd, then destroyed and set back to null in onDestroy, after
     * which a new banner needs initBannerAd again.
     */
    private BannerAdView bannerAdView;
    /**
     * Load results update the banner loaded flag and go to the reload callback, while leaving and
     * returning to the app go to the display callback set in showBanner.
     */
    private final BannerAdEventListener bannerAdListener = new BannerAdEventListener() {
        @Override
        public void onAdFailedToLoad(final AdRequestError adRequestError) {
            YLog.d(TAG, "BannerAd onAdFailedToLoad, " + adRequestError.toString());
            // The flag is cleared before the callback runs, so hasLoadBanner already returns false
            // if the callback checks it.
            setBannerLoaded(false);
            if (getReloadBannerCallback() != null) {
                getReloadBannerCallback().onReloadFailed(6, 0, adRequestError.toString(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded() {
            YLog.d(TAG, "BannerAd onAdLoaded");
            setBannerLoaded(true);
            if (getReloadBannerCallback() != null) {
                getReloadBannerCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onLeftApplication() {
            YLog.d(TAG, "BannerAd onAdOpened onLeftApplication");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onReturnedToApplication() {
            YLog.d(TAG, "BannerAd onAdClosed onReturnedToApplication");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(0, getAdvertCode());
                // Clearing the callback after the close event means any later return from the app
                // reports nothing until showBanner sets a new callback.
                setBannerCallback(null);
            }
        }
    };
    private static final String KEY_BLOCK_VIDEO = "ad_yandex_video_blockid";
    private InterstitialAd interstitialAd;
    /**
     * Both onAdDismissed and onReturnedToApplication send event 0 and then clear the callback, so
     * whichever arrives first is reported and the other finds no callback.
     */
    private final InterstitialAdEventListener interstitialAdListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDismissed() {
            YLog.d(TAG, "InterstitialAd onAdDismissed");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
                setInterstitialCallback(null);
            }
        }

        @Override
        public void onAdFailedToLoad(final AdRequestError adRequestError) {
            YLog.d(TAG, "InterstitialAd onAdFailedToLoad, " + adRequestError.toString());
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, 0, adRequestError.toString(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded() {
            YLog.d(TAG, "InterstitialAd onAdLoaded");
            setInterLoaded(true);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onAdShown() {
            YLog.d(TAG, "InterstitialAd onAdShown");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onLeftApplication() {
            YLog.d(TAG, "InterstitialAd onAdOpened onLeftApplication");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onReturnedToApplication() {
            YLog.d(TAG, "InterstitialAd onAdClosed onReturnedToApplication");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
                setInterstitialCallback(null);
            }
        }
    };
    private RewardedAd videoAd;
    /**
     * Works like the interstitial listener, except that onRewarded sends event 5 without clearing
     * the callback, so the close event that follows still reaches the same callback.
     */
    private final RewardedAdEventListener videoAdListener = new RewardedAdEventListener() {
        @Override
        public void onAdDismissed() {
            YLog.d(TAG, "VideoAd onAdDismissed");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
                setVideoCallback(null);
            }
        }

        @Override
        public void onAdFailedToLoad(final AdRequestError adRequestError) {
            YLog.d(TAG, "VideoAd onAdFailedToLoad, " + adRequestError.toString());
            setVideoLoaded(false);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, 0, adRequestError.toString(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded() {
            YLog.d(TAG, "VideoAd onAdLoaded");
            setVideoLoaded(true);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onAdShown() {
            YLog.d(TAG, "VideoAd onAdShown");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onLeftApplication() {
            YLog.d(TAG, "VideoAd onAdOpened onAdLeftApplication");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onReturnedToApplication() {
            YLog.d(TAG, "VideoAd onReturnedToApplication");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
                setVideoCallback(null);
            }
        }

        @Override
        public void onRewarded(final Reward reward) {
            YLog.d(TAG, "VideoAd onRewarded");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }
    };

    /**
     * Used as the channel key for online config lookups and passed to every callback this adapter
     * makes.
     */
    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSdkVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Fixed adapter version, reported independently of the SDK library version.
        return "4.3.0.0";
    }

    /**
     * Returns the same value as getSdkVersion; both base-class methods are overridden.
     */
    @Override
    public String getSDKVesion() {
        return MobileAds.getLibraryVersion();
    }

    /**
     * Builds a fresh descriptor on each call listing the versions, the three supported ad types
     * and the two network permissions.
     */
    @Override
    public AdvertInfoData getAdvertInfoData() {
        AdvertInfoData advertInfoData = new AdvertInfoData();
        advertInfoData.sdkVersion = getSdkVersion();
        advertInfoData.adapterVersion = getAdapterVersion();
        advertInfoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd};
        advertInfoData.permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
        return advertInfoData;
    }

    /**
     * If the base class has no privacy settings, the SDK's consent state is left as it was and
     * only the message is logged.
     */
    private void updatePrivacyConsent() {
        String message = "Privacy Settings was not obtained";
        Yodo1Privacy privacy = getPrivacy();
        if (privacy != null) {
            MobileAds.setUserConsent(privacy.isHasUserConsent());
            message = privacy.isHasUserConsent() ? "(GDPR) The user has consented" : "(GDPR) The user has not consented";
        }
        YLog.d(TAG, message);
    }

    @Override
    public void initSdk(final Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        super.initSdk(activity, initializeCallback);

        // Set the SDK to Debug Mode
        MobileAds.enableDebugErrorIndicator(YLog.isOnDebug());
        MobileAds.enableLogging(YLog.isOnDebug());

        // The initialized flag becomes true only inside the completion listener, so on the first
        // call success is reported asynchronously, and on later calls it is reported at once.
        if (!isInitialized()) {
            MobileAds.initialize(activity, new InitializationListener() {
                @Override
                public void onInitializationCompleted() {
                    setInitialized(true);
                    YLog.d(TAG, "method: onInitializationCompleted, init successful");
                    // Consent is applied as soon as the SDK is ready, before the caller hears of
                    // success.
                    updatePrivacyConsent();
                    if (initializeCallback != null) {
                        initializeCallback.onInitializeSuccess(getAdvertCode());
                    }
                }
            });
        } else {
            if (initializeCallback != null) {
                initializeCallback.onInitializeSuccess(getAdvertCode());
            }
        }
    }

    @Override
    public void initBannerAd(final Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        // The block id is looked up on every call; if it is null or empty, failure is reported
        // with codes 5 and 0 and no view is created.
        String bannerBlockId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_BLOCK_BANNER);
        if (TextUtils.isEmpty(bannerBlockId)) {
            YLog.d(TAG, "Initialize banner ad failure, bannerBlockId is null");
            initializeCallback.onInitializeFailed(5, 0, "bannerBlockId is null", getAdvertCode());
            return;
        }
        bannerAdView = new BannerAdView(activity);
        bannerAdView.setBlockId(bannerBlockId);
        bannerAdView.setAdSize(AdSize.BANNER_320x50);
        bannerAdView.setBannerAdEventListener(bannerAdListener);
        // The banner starts loading here, unlike interstitial and video, which load only when
        // reloaded; the loaded flag is set later by bannerAdListener.
        bannerAdView.loadAd(adRequest);
        setBannerInitialized(true);
        YLog.d(TAG, "Initialize banner ad successful, bannerBlockId: " + bannerBlockId);
        // Success here means the view exists and a load has started, not that an ad is ready to
        // show.
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        // Without a callback the method returns at once, so no ad object is created and the
        // interstitial stays uninitialized.
        if (initializeCallback == null) {
            return;
        }
        String interstitialBlockId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_BLOCK_INTERSTITIAL);
        if (TextUtils.isEmpty(interstitialBlockId)) {
            YLog.d(TAG, "Initialize interstitial ad failure, interstitialBlockId is null");
            initializeCallback.onInitializeFailed(5, 0, "interstitialBlockId is null", getAdvertCode());
            return;
        }
        // The ad is created but not loaded; reloadInterstitialAdvert must run and succeed before
        // interstitialAdvertIsLoaded returns true.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setBlockId(interstitialBlockId);
        interstitialAd.setInterstitialAdEventListener(interstitialAdListener);
        setInterInitialized(true);
        YLog.d(TAG, "Initialize interstitial ad successful, interstitialBlockId: " + interstitialBlockId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        // Same early return as for interstitials: with no callback, videoAd stays null and later
        // reload and show calls do nothing.
        if (initializeCallback == null) {
            return;
        }
        String rewardedVideoBlockId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_BLOCK_VIDEO);
        if (TextUtils.isEmpty(rewardedVideoBlockId)) {
            YLog.d(TAG, "Initialize rewarded video ad failure, videoBlockId is null");
            initializeCallback.onInitializeFailed(5, 0, "videoBlockId is null", getAdvertCode());
            return;
        }
        // Created without loading; reloadVideoAdvert starts the first load.
        videoAd = new RewardedAd(activity);
        videoAd.setBlockId(rewardedVideoBlockId);
        videoAd.setRewardedAdEventListener(videoAdListener);
        setVideoInitialized(true);
        YLog.d(TAG, "Initialize rewarded video ad successful, videoBlockId: " + rewardedVideoBlockId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }

    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG, "Hide banner ad...");
        if (bannerAdView != null) {
            // Only removes the view from the layout; the view and its loaded flag remain, so
            // showBanner can place it again without reloading.
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bannerAdView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d(TAG, "setBannerAlign, align:" + align);
    }

    @Override
    public void showBanner(Activity activity, Yodo1AdCallback bannerCallback) {
        // The callback is stored before the loaded check so listener events reach it. If no banner
        // is loaded, nothing is shown and no event is sent.
        this.setBannerCallback(bannerCallback);
        YLog.d(TAG, "Showing banner ad...");
        updatePrivacyConsent();
        if (hasLoadBanner()) {
            Yodo1BannerAlign.setYodo1BannerLayoutForSize(activity, bannerAdView, align);
            // Event 4 is sent by the adapter right after the view is placed, not by an SDK
            // listener.
            bannerCallback.onEvent(4, getAdvertCode());
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isVideoLoaded();
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        // The callback is stored before the load so that onAdLoaded or onAdFailedToLoad in
        // videoAdListener reaches it. If videoAd is null, no load starts and the callback is never
        // called.
        setReloadVideoCallback(reloadCallback);
        YLog.d(TAG, "Loading rewarded video ad...");
        updatePrivacyConsent();
        if (videoAd != null) {
            videoAd.loadAd(adRequest);
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback videoCallback) {
        setVideoCallback(videoCallback);
        YLog.d(TAG, "Showing rewarded video ad...");
        // show is called whenever the ad object exists, whatever the loaded flag says. The flag is
        // then cleared, so videoAdvertIsLoaded stays false until the next successful reload.
        if (videoAd != null) {
            videoAd.show();
            setVideoLoaded(false);
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isInterLoaded();
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        // As with video, the callback must be stored before loadAd so the listener can report the
        // result, and a null interstitialAd means no result is ever reported.
        setReloadInterCallback(reloadCallback);
        YLog.d(TAG, "Showing interstitial ad...");
        updatePrivacyConsent();
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback interstitialCallback) {
        setInterstitialCallback(interstitialCallback);
        YLog.d(TAG, "Loading interstitial ad...");
        // The loaded flag is cleared right after show, so each loaded interstitial is shown once
        // before another reload is needed.
        if (interstitialAd != null) {
            interstitialAd.show();
            setInterLoaded(false);
        }
    }

    /**
     * The lifecycle hooks do nothing here; only onDestroy releases anything.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the banner is released. The interstitial and video objects and their flags are left
        // untouched, and clearing the banner flag keeps showBanner from using the destroyed view.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
            setBannerLoaded(false);
        }
    }

    /**
     * No application-level setup happens here; the SDK is started from initSdk with an activity.
     */
    @Override
    public void onCreateApplication(Application application) {

    }
}
