/*
 * Connects the AdMob mobile ads SDK to the ad framework's base adapter, covering banner,
 * interstitial, rewarded video and app-open (splash) formats. Setup runs in a fixed order. doInit
 * must complete and mark the adapter initialized before any initXxxAd call does anything. Each
 * initXxxAd then reads a unit ID from the online configuration agent and sets that format's
 * initialized flag. Full-screen formats go reload, then loaded flag, then show: load callbacks
 * store the ad object, and shared FullScreenContentCallback instances forward lifecycle events to
 * the callbacks kept in the base class. Banners start loading as soon as they are initialized and
 * are attached to the layout in showBanner, while splash ads are fetched and shown in one step and
 * reused for up to four hours.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class AdvertAdapteradmob extends AdapterAdvertBase {

    /**
     * TAG prefixes every log line. CHANNEL_CODE names this network in every configuration lookup
     * and is the channel string that getAdvertCode hands to every callback.
     */
    private static final String TAG = "[AdvertAdapteradmob] ";
    private static final String CHANNEL_CODE = "AdMob";

    /**
     * Each format has an app-ID key and a unit-ID key. The app-ID keys are read only by doInit, to
     * find any configured app ID.
     */
    private static final String KEY_APP_ID_BANNER = "ad_admob_banner_appId";
    private static final String KEY_UNIT_ID_BANNER = "ad_admob_banner_unitId";

    private static final String KEY_APP_ID_INTERSTITIAL = "ad_admob_interstitial_appId";
    /**
     * initInterstitialAd appends "1" to this key before the lookup.
     */
    private static final String KEY_UNIT_ID_INTERSTITIAL = "ad_admob_interstitial_id";

    private static final String KEY_APP_ID_REWARDED_VIDEO = "ad_admob_video_appId";
    private static final String KEY_UNIT_ID_REWARDED_VIDEO = "ad_admob_video_unitId";

    private static final String KEY_APP_ID_APPOPENAD = "ad_admob_appopenad_appId";
    private static final String KEY_UNIT_ID_APPOPENAD = "ad_admob_appopenad_unitId";

    /**
     * Set by initInterstitialAd and initVideoAd and read by the matching reload method. Each stays
     * null until its init method has stored a non-empty value.
     */
    private String interUnitId;
    private String videoUnitId;
    /**
     * Passed unchanged to the banner layout helper in showBanner. setBannerAlign replaces it.
     */
    private int align = 34;

    /**
     * Created at most once per initBannerAd cycle. removeBanner and onDestroy destroy it and set
     * it to null.
     */
    private AdView mBannerAdView;
    /**
     * Both full-screen ad objects are set only by load callbacks and are cleared at the start of
     * each reload and on load failure.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedVideoAd;

    /**
     * Cached app-open ad. It is reused by showSplashAdvert while it is younger than four hours and
     * cleared on dismiss and in onDestroy.
     */
    private AppOpenAd mSplashAd = null;
    /**
     * Static, so every instance of this adapter shares it. It is true from the splash showed
     * callback until dismiss or show failure, and while true showSplashAdvert neither shows nor
     * fetches.
     */
    private static boolean isAppOpenAdShowing = false;
    /**
     * Epoch milliseconds of the last splash load. At 0 the age check always fails, though
     * mSplashAd is then null anyway.
     */
    private long appOpenAdloadTime = 0;
    /**
     * Receives splash show-lifecycle events from splashShowCallback. Each showSplashAdvert call
     * replaces it, and it is cleared on application create, on splash load failure and in
     * onDestroy.
     */
    private Yodo1AdCallback mSplashCallBack;

    @Override
    public void onCreate(final Activity activity) {
    }

    @Override
    public void onCreateApplication(final Application application) {
        mSplashCallBack = null;
    }

    @Override
    public void onResume(final Activity activity) {
        // Resume and pause are forwarded to the banner view so its refresh follows the activity
        // lifecycle. Without a view both calls do nothing.
        if (this.mBannerAdView != null) {
            this.mBannerAdView.resume();
        }
    }

    @Override
    public void onPause(final Activity activity) {
        if (this.mBannerAdView != null) {
            this.mBannerAdView.pause();
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
        if (mBannerAdView != null) {
            // The listener is detached before destroy so no banner events reach the loaded flag or
            // the callbacks after teardown.
            this.mBannerAdView.setAdListener(null);
            this.mBannerAdView.destroy();
            this.mBannerAdView = null;
        }
        // Flags are reset so that hasLoadBanner is false and a later initBannerAd builds a fresh
        // view.
        setBannerLoaded(false);
        setBannerInitialized(false);
        this.mSplashAd = null;
        mSplashCallBack = null;
        // The static showing flag is reset here, because otherwise a splash interrupted by
        // teardown would block every later splash.
        isAppOpenAdShowing = false;
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    /**
     * getSdkVersion and getAdapterVersion both chain to this constant, so all three report the
     * same string.
     */
    @Override
    public String getSDKVesion() {
        return "20.2.0.1";
    }

    @Override
    public String getSdkVersion() {
        return getSDKVesion();
    }

    @Override
    public String getAdapterVersion() {
        return getSdkVersion();
    }

    @Override
    public void validateAdsAdapter(final Activity activity) {

    }

    @Override
    public void initSdk(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        // With no callback the whole init is skipped, since neither success nor failure would have
        // anywhere to go.
        if (initializeCallback == null) {
            return;
        }
        doInit(activity, initializeCallback);
    }

    private void doInit(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        if (activity == null) {
            return;
        }
        if (initializeCallback == null) {
            return;
        }
        // A repeated call after success reports success again at once without touching the SDK.
        if (isInitialized()) {
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }

        // The app ID is searched in the order banner, video, interstitial, splash, and the first
        // non-empty value wins. For example, if the banner key is empty but the video key is set,
        // the video value is used and the last two keys are never read. The value only gates
        // initialization and is logged; it is not passed to MobileAds.initialize.
        String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_APP_ID_BANNER);
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID_REWARDED_VIDEO);
        }
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID_INTERSTITIAL);
        }
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_APP_ID_APPOPENAD);
        }

        if (TextUtils.isEmpty(appId)) {
            YLog.d(TAG, "Initialize sdk failure, appId is null.");
            // Failure is reported with code 5 and subcode 0, the same pair the format init methods
            // use for a missing unit ID.
            initializeCallback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }

        YLog.d(TAG, " appId:" + appId);
        final String finalAppId = appId;
        // Initialization is asynchronous. The initialized flag and the success callback are set
        // only inside the completion listener, so the format init methods return silently until it
        // fires.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                // Logs each mediation adapter's status. The result does not affect success, which
                // is reported whatever the statuses say.
                Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus adapterStatus = statusMap.get(adapterClass);
                    YLog.d(TAG, String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency()));
                }
                setInitialized(true);
                YLog.d(TAG, "Initialize sdk onInitializationComplete, appId: " + finalAppId);
                initializeCallback.onInitializeSuccess(getAdvertCode());
            }
        });
    }

    @Override
    public void initVideoAd(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        // Unlike the null-callback guard, this early return is silent: if the SDK is not yet
        // initialized the caller gets no callback at all.
        if (!isInitialized()) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (initializeCallback == null) {
            return;
        }
        if (isVideoInitialized()) {
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }
        // Stored in a field because reloadVideoAdvert, not this method, passes it to
        // RewardedAd.load.
        videoUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_UNIT_ID_REWARDED_VIDEO);
        if (TextUtils.isEmpty(videoUnitId)) {
            YLog.d(TAG, "Initialize rewarded video ad failure, videoUnitId is null");
            initializeCallback.onInitializeFailed(5, 0, "videoUnitId is null", getAdvertCode());
            return;
        }

        // Initialization only records the unit ID. No ad is requested until reloadVideoAdvert.
        setVideoInitialized(true);

        YLog.d(TAG, "Initialize rewarded video ad successful, videoUnitId: " + videoUnitId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * Builds a new extras bundle per request. No user consent adds "npa" set to "1", which asks
     * for non-personalized ads, and do-not-sell adds "rdp" set to 1, which asks for restricted
     * data processing. With no privacy object the bundle stays empty.
     */
    private AdRequest buildRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        if (getPrivacy() != null) {
            if (!getPrivacy().isHasUserConsent()) {
                extras.putString("npa", "1");
            }
            if (getPrivacy().isDoNotSell()) {
                extras.putInt("rdp", 1);
            }
        }

        return builder
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    /**
     * One instance is shared by every rewarded ad. It looks up the video callback when each event
     * fires, so events reach whatever callback the latest showVideoAdvert stored.
     */
    private final FullScreenContentCallback mRewardedVideoAdCallback =
            new FullScreenContentCallback() {

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    YLog.d(TAG, "Video onAdFailedToShowFullScreenContent,code:" + error.getCode() + " msg:" + error.getMessage());
                    // A show failure is reported through onAdError with code 4 and the SDK
                    // message.
                    if (getVideoCallback() != null) getVideoCallback().onAdError(4,
                            error.getMessage(), getAdvertCode());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    YLog.d(TAG, "Video onAdShowedFullScreenContent");
                    // Showed, dismissed and impression map to event codes 6, 0 and 3 respectively.
                    if (getVideoCallback() != null) getVideoCallback().onEvent(6, getAdvertCode());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    YLog.d(TAG, "Video onAdDismissedFullScreenContent");
                    if (getVideoCallback() != null) getVideoCallback().onEvent(0, getAdvertCode());
                }

                @Override
                public void onAdImpression() {
                    YLog.d(TAG, "Video onAdImpression");
                    if (getVideoCallback() != null) getVideoCallback().onEvent(3, getAdvertCode());
                }
            };

    // Video ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void showVideoAdvert(Activity activity, final Yodo1AdCallback callback) {
        // The callback is stored before showing so the shared full-screen callback and the reward
        // listener can reach it.
        setVideoCallback(callback);
        YLog.d(TAG, "Showing rewarded video ad...");
        // Showing needs both the loaded flag and a non-null ad object.
        if (videoAdvertIsLoaded(activity)) {
            mRewardedVideoAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Earning the reward is reported as event code 2 on the stored video callback.
                    YLog.d(TAG, "showVideoAdvert onUserEarnedReward.");
                    // Handle the reward.
                    if (getVideoCallback() != null) getVideoCallback().onEvent(2, getAdvertCode());
                }
            });
        }
        // Event 4 is sent after the show branch and the loaded flag is cleared. The ad object
        // stays referenced, but videoAdvertIsLoaded returns false until the next successful
        // reload.
        if (getVideoCallback() != null) getVideoCallback().onEvent(4, getAdvertCode());
        setVideoLoaded(false);
    }

    @Override
    public void reloadVideoAdvert(Activity activity, final Yodo1ReloadCallback reloadCallback) {
        // The stored reload callback is replaced before the null checks, so a call with a null
        // callback still overwrites the previous one before returning.
        setReloadVideoCallback(reloadCallback);
        YLog.d(TAG, "reloadVideoAdvert ad...");
        if (activity == null) return;
        if (reloadCallback == null) return;
        // The previous ad is dropped and the flag cleared before the request starts, so isLoaded
        // reads false while the load is pending.
        mRewardedVideoAd = null;
        setVideoLoaded(false);
        RewardedAd.load(activity, videoUnitId, buildRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The ad is stored and flagged before success is reported, so a caller that shows
                // from inside onReloadSuccess finds it ready. The full-screen callback is attached
                // right after.
                mRewardedVideoAd = rewardedAd;
                setVideoLoaded(true);

                YLog.d(TAG, "reloadVideoAdvert onAdLoaded.");
                // This uses the callback captured for this request, not the stored one, so each
                // reload's result goes to its own caller.
                if (reloadCallback != null) {
                    reloadCallback.onReloadSuccess(getAdvertCode());
                }
                mRewardedVideoAd.setFullScreenContentCallback(mRewardedVideoAdCallback);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                setVideoLoaded(false);
                mRewardedVideoAd = null;
                YLog.d(TAG, "reloadVideoAdvert onAdFailedToLoad." + "ErrorMsg:" + adError.getMessage() + " code:" + adError.getCode());
                if (reloadCallback != null) {
                    // Load failures use code 2, with the SDK error code as subcode.
                    reloadCallback.onReloadFailed(2, adError.getCode(), adError.getMessage(), getAdvertCode());
                }
            }
        });
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Both the flag and the object are required, so a flag left set with a null ad still reads
        // as not loaded.
        return isVideoLoaded() && mRewardedVideoAd != null;
    }

    // Inter ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void initInterstitialAd(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        if (!isInitialized()) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (initializeCallback == null) {
            return;
        }
        if (isInterInitialized()) {
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }
        // For example, the lookup key becomes "ad_admob_interstitial_id1".
        interUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_UNIT_ID_INTERSTITIAL + "1");
        if (TextUtils.isEmpty(interUnitId)) {
            YLog.d(TAG, "Initialize interstitial ad failure, interUnitId is null");
            initializeCallback.onInitializeFailed(5, 0, "interUnitId is null", getAdvertCode());
            return;
        }
        // As with video, no interstitial is requested here; loading happens in
        // reloadInterstitialAdvert.
        setInterInitialized(true);

        YLog.d(TAG, "Initialize interstitial ad successful, interUnitId: " + interUnitId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, final Yodo1ReloadCallback reloadCallback) {
        // Same ordering as the video reload: the stored callback is replaced first, even when the
        // argument is null.
        setReloadInterCallback(reloadCallback);
        YLog.d(TAG, "reloadInterstitialAdvert ad...");
        if (activity == null) return;
        if (reloadCallback == null) return;

        // Clearing first keeps interstitialAdvertIsLoaded false until this request succeeds.
        mInterstitialAd = null;
        setInterLoaded(false);
        InterstitialAd.load(activity, interUnitId, buildRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                YLog.d(TAG, "reloadInterstitialAdvert onAdLoaded.");
                mInterstitialAd = interstitialAd;
                setInterLoaded(true);

                // A later reload with a null callback may have replaced the stored one.
                if (getReloadInterCallback() != null) getReloadInterCallback().onReloadSuccess(getAdvertCode());
                // The shared show listener is attached to each newly loaded interstitial.
                mInterstitialAd.setFullScreenContentCallback(interstitialShowListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                setInterLoaded(false);
                mInterstitialAd = null;
                YLog.d(TAG, "reloadInterstitialAdvert onAdFailedToLoad." + "code:" + adError.getCode() + " msg:" + adError.getMessage());
                // Failures read the stored callback at that moment, matching the success path.
                if (getReloadInterCallback() != null) getReloadInterCallback().onReloadFailed(2, adError.getCode(), adError.getMessage(), getAdvertCode());
            }
        });
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Requires both the flag and the object, like videoAdvertIsLoaded.
        return isInterLoaded() && mInterstitialAd != null;
    }

    /**
     * One shared instance for all interstitials. It resolves the interstitial callback at event
     * time and uses the same codes as the video callback: 4 for show error, 6 showed, 0 dismissed,
     * 3 impression.
     */
    private final FullScreenContentCallback interstitialShowListener =
            new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    YLog.d(TAG, "Inters onAdFailedToShowFullScreenContent,code:" + adError.getCode() + " msg:" + adError.getMessage());
                    if (getInterstitialCallback() != null) getInterstitialCallback().onAdError(4,
                            adError.getMessage(), getAdvertCode());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    YLog.d(TAG, "Inters onAdShowedFullScreenContent");
                    if (getInterstitialCallback() != null) getInterstitialCallback().onEvent(6, getAdvertCode());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    YLog.d(TAG, "Inters onAdDismissedFullScreenContent");
                    if (getInterstitialCallback() != null) getInterstitialCallback().onEvent(0, getAdvertCode());
                }

                @Override
                public void onAdImpression() {
                    YLog.d(TAG, "Inters onAdImpression");
                    if (getInterstitialCallback() != null) getInterstitialCallback().onEvent(3, getAdvertCode());
                }
            };

    @Override
    public void showIntersititalAdvert(Activity activity, final Yodo1AdCallback callback) {
        // Stored before showing so interstitialShowListener reports to this caller.
        setInterstitialCallback(callback);
        YLog.d(TAG, "showIntersititalAdvert ad...");
        if (interstitialAdvertIsLoaded(activity)) {
            // Event 4 goes to the passed callback only when show was actually called.
            mInterstitialAd.show(activity);
            if (callback != null) callback.onEvent(4, getAdvertCode());
        }
        // The flag is cleared whether or not an ad was shown, so the next show needs a new reload.
        setInterLoaded(false);
    }

    // Banner ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void initBannerAd(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        if (!isInitialized()) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (initializeCallback == null) {
            return;
        }
        // An already initialized banner returns without calling the callback, unlike the other
        // formats, which report success again.
        if (isBannerInitialized()) {
            return;
        }
        final String unitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_UNIT_ID_BANNER);

        if (TextUtils.isEmpty(unitId)) {
            YLog.d(TAG, "Initialize interstitial ad failure, bannerUnitId is null");
            initializeCallback.onInitializeFailed(5, 0, "bannerUnitId is null", getAdvertCode());
            return;
        }

        // Loading starts here as soon as the view is created, so showBanner only attaches a view
        // that adBannerListener has already marked loaded.
        if (this.mBannerAdView == null) {
            this.mBannerAdView = new AdView(activity);
            this.mBannerAdView.setAdUnitId(unitId);

            AdSize adSize = getAdSize(activity);
            this.mBannerAdView.setAdSize(adSize);
            this.mBannerAdView.setAdListener(adBannerListener);
            this.mBannerAdView.loadAd(buildRequest());
        }

        // Set even when a view already existed.
        setBannerInitialized(true);

        YLog.d(TAG, "Initialize interstitial ad successful, bannerUnitId: " + unitId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * Gives the banner width in dp as pixel width divided by density, truncated. For example, 1080
     * px at density 2.75 gives 392.7, cast to 392, which is passed to the SDK's anchored adaptive
     * size for the current orientation.
     */
    private AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // We return the optimal size given our display size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Load success and failure only update the loaded flag and are not reported to any callback.
     * Click, open and close are forwarded to the banner callback as event codes 2, 6 and 0.
     */
    private final AdListener adBannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            setBannerLoaded(true);
            YLog.d(TAG, "BannerAd onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            setBannerLoaded(false);
            YLog.d(TAG, "BannerAd onAdFailedToLoad, errorCode: " + adError.getCode() + " msg:" + adError.getMessage());
        }

        @Override
        public void onAdClicked() {
            YLog.d(TAG, "BannerAd onAdLeftApplication");
            if (getBannerCallback() != null) getBannerCallback().onEvent(2, getAdvertCode());
        }

        @Override
        public void onAdImpression() {
            // Impressions are passed to the superclass only and produce no event.
            super.onAdImpression();
        }

        @Override
        public void onAdOpened() {
            YLog.d(TAG, "BannerAd onAdOpened");
            if (getBannerCallback() != null) getBannerCallback().onEvent(6, getAdvertCode());
        }

        @Override
        public void onAdClosed() {
            YLog.d(TAG, "BannerAd onAdClosed");
            if (getBannerCallback() != null) getBannerCallback().onEvent(0, getAdvertCode());
        }
    };

    @Override
    public void showBanner(Activity activity, final Yodo1AdCallback callback) {
        // The callback is stored even when nothing is shown, so later listener events reach it.
        setBannerCallback(callback);
        YLog.d(TAG, "Showing banner ad...");
        // hasLoadBanner turns true only after adBannerListener.onAdLoaded.
        if (hasLoadBanner()) {
            YLog.d(TAG, "showBanner ");
            Yodo1BannerAlign.setYodo1BannerLayout(activity, this.mBannerAdView, align);
            // Event 4 is sent only after the view has been handed to the layout helper.
            callback.onEvent(4, getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // The flags are cleared before the view is destroyed, so hasLoadBanner is false right away
        // and the next initBannerAd builds a new view.
        setBannerLoaded(false);
        setBannerInitialized(false);
        YLog.d(TAG, "Remove banner ad...");
        if (this.mBannerAdView != null) {
            this.mBannerAdView.destroy();
            this.mBannerAdView = null;
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG, "Hide banner ad...");
        if (this.mBannerAdView != null) {
            // Hiding only detaches the view and leaves it and both flags intact, so showBanner can
            // attach it again without a new load.
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, this.mBannerAdView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        // The new value takes effect the next time showBanner attaches the view.
        this.align = align;
        YLog.d(TAG, "setBannerAlign, align:" + align);
    }

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }

    /**
     * Registers the listed IDs as test devices in the SDK-wide request configuration, which
     * applies to every request made after the call.
     */
    private static void setDeviceIDs(Context context) {
        List<String> testDeviceIds = Arrays.asList("22931573AE2F1F49B96373FE0A746233",
                "BCE4F16BC2536906C243F0066044E9EC", "77F708E525228E1E45F2153EC4F87537", "47FD37145F27C7CC927E6AF2E146C069");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    @Override
    public void showSplashAdvert(Activity activity, final Yodo1AdCallback callback) {
        YLog.d(TAG, " call showSplashAdvert");
        // Set before init so this caller receives the show-lifecycle events of whichever splash ad
        // appears.
        this.mSplashCallBack = callback;
        // If the SDK is already initialized, doInit invokes this callback synchronously.
        doInit(activity, new Yodo1AdInitializeCallback() {
            @Override
            public void onInitializeSuccess(String channel) {
                String appOpenAdUnitId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_UNIT_ID_APPOPENAD);
                if (TextUtils.isEmpty(appOpenAdUnitId)) {
                    YLog.d(TAG, "showSplashAdvert ad failure, appOpenAdUnitId is null");
                    callback.onAdError(5, "appOpenAdUnitId is null", getAdvertCode());
                } else {
                    // Three cases follow. If no splash is showing and the cached ad is fresh, it
                    // is shown directly. If none is showing and the cache is empty or older than
                    // four hours, a new one is fetched and shown. If one is already showing,
                    // nothing happens and no callback fires.
                    boolean isAvailable = isAdAvailable();
                    YLog.d(TAG, "  isAppOpenAdShowing:" + isAppOpenAdShowing + " isAdAvailable:" + isAvailable);
                    if (!isAppOpenAdShowing && isAvailable) {
                        mSplashAd.show(activity);
                    } else if (!isAppOpenAdShowing && !isAvailable) {
                        fetchSplashAd(activity, appOpenAdUnitId, callback);
                    }
                }
            }

            @Override
            public void onInitializeFailed(int code, int subcode, String msg, String channel) {
                YLog.d(TAG, "showSplashAdvert fail, failure because: onInitializeFailed");
                // Init failure is forwarded as code 0 with the init message and channel.
                callback.onAdError(0, msg, channel);
            }
        });
    }

    /**
     * Loads an app-open ad and shows it as soon as it arrives. Load results go to the callback
     * passed in, while show events go to mSplashCallBack through splashShowCallback.
     */
    private void fetchSplashAd(final Activity activity, final String appOpenAdUnitId, final Yodo1AdCallback callback) {
        // Create a new ad request.
        AdRequest request = buildRequest();

        // Load an ad.
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        YLog.d(TAG, "fetchAd() onAppOpenAdLoaded");
                        mSplashAd = appOpenAd;
                        // The load time is recorded for the four-hour freshness check in
                        // isAdAvailable.
                        appOpenAdloadTime = (new Date()).getTime();
                        mSplashAd.show(activity);
                        // Event 3 goes to the passed callback right after show is called.
                        callback.onEvent(3, getAdvertCode());
                        mSplashAd.setFullScreenContentCallback(splashShowCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After reporting the failure, the stored splash callback is cleared so it
                        // gets no further show events.
                        YLog.d(TAG, "fetchAd() onAppOpenAdFailedToLoad");
                        // Handle the error.
                        callback.onAdError(0, loadAdError.getMessage(), getAdvertCode());
                        mSplashCallBack = null;
                    }
                };
        YLog.d(TAG, "fetchAd(): call load AppOpenAd");
        // The request uses the application context and the portrait orientation constant.
        AppOpenAd.load(activity.getApplication(), appOpenAdUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Check if ad has not expired.
     */
    private boolean isAdAvailable() {
        // Both a cached ad and an age under four hours are required.
        boolean isAvailable = mSplashAd != null && wasLoadTimeLessThanNHoursAgo(4);
        YLog.d(TAG, "isAdAvailable() = " + isAvailable + "  appOpenAd=" + mSplashAd);
        return isAvailable;
    }

    /**
     * Utility method to check the age of the ad.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numNHours) {
        // For example, an ad loaded three hours ago gives 10,800,000 ms, which is below 4 ×
        // 3,600,000 = 14,400,000, so the result is true. At four hours or more it is false.
        long dateDifference = (new Date()).getTime() - this.appOpenAdloadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numNHours));
    }

    private FullScreenContentCallback splashShowCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Clearing the flag on failure lets the next showSplashAdvert try again.
            isAppOpenAdShowing = false;
            YLog.d(TAG, "SplashAd onAdFailedToShowFullScreenContent,code:" + adError.getCode() + " msg:" + adError.getMessage());
            if (mSplashCallBack != null)
                mSplashCallBack.onAdError(4, adError.getMessage(), getAdvertCode());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            YLog.d(TAG, "SplashAd onAdShowedFullScreenContent");
            // From here until dismiss or failure, showSplashAdvert ignores new requests.
            isAppOpenAdShowing = true;
            if (mSplashCallBack != null) {
                mSplashCallBack.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            isAppOpenAdShowing = false;
            // The cached ad is dropped on dismiss so it is never shown twice; the next request
            // fetches a new one.
            AdvertAdapteradmob.this.mSplashAd = null;
            YLog.d(TAG, "SplashAd onAdDismissedFullScreenContent");
            if (mSplashCallBack != null) {
                mSplashCallBack.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onAdImpression() {
            YLog.d(TAG, "SplashAd onAdImpression");
            // Splash impressions use event code 2, not the 3 used by the other full-screen
            // formats.
            if (mSplashCallBack != null)
                mSplashCallBack.onEvent(2, getAdvertCode());
        }
    };

    @Override
    public AdvertInfoData getAdvertInfoData() {
        // A new object is built on each call. It lists four supported ad types, two network
        // permissions and the ads SDK dependency.
        AdvertInfoData infoData = new AdvertInfoData();
        infoData.sdkVersion = getSdkVersion();
        infoData.adapterVersion = getAdapterVersion();
        infoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd};
        infoData.permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE"
        };
        infoData.dependenciesArray = new String[]{"com.google.android.gms:play-services-ads"};
        return infoData;
    }
}
