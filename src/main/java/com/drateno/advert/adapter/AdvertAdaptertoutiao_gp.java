/*
 * Adapts the TT ad SDK to the AdapterAdvertBase contract for full-screen interstitial and rewarded
 * video ads. initSdk must run first: it reads the app id from online config, initializes TTAdSdk,
 * sets the static sInit flag and creates the TTAdNative that every load request goes through. The
 * per-type init methods fetch placement ids, and the interstitial one also records the screen
 * orientation. Reload methods request ads, and the two listener fields store the loaded ad objects
 * and relay SDK events to the callbacks held in the base class. Show methods play the stored ad
 * once and then drop the reference, so another reload is needed before the next show.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

public class AdvertAdaptertoutiao_gp extends AdapterAdvertBase {

    private static final String TAG = "[AdvertAdaptertoutiao_gp] ";
    private static final String CHANNEL_CODE = "toutiao_gp";
    private static final String KEY_APP_ID = "ad_toutiao_appid";
    private static final String KEY_PLACEMENT_ID_INTERSTITIAL = "ad_toutiao_fullscreenvideo_id";
    private static final String KEY_PLACEMENT_ID_REWARDED_VIDEO = "ad_toutiao_video_id";

    /**
     * Static, so the ids read by the most recent init calls are shared by every instance of this
     * adapter; each load request sends whatever these hold when it runs.
     */
    private static String appId;
    private static String interstitialPlacementId;
    private static String rewardedVideoPlacementId;

    private TTAdNative mTTAdNative;
    /**
     * Set only after TTAdSdk.init succeeds in initSdk, and get() refuses to return the manager
     * while it is false; being static, it stays true for all instances once any one has
     * initialized.
     */
    private static boolean sInit;
    /**
     * Rewarded video only: isCached is set by onRewardVideoCached, and isLoading is set when a
     * reward request is sent; both are cleared by a show attempt, and isLoading also by a load
     * error.
     */
    private boolean isCached = false;
    private boolean isLoading = false;
    /**
     * Holds 1 when the activity was portrait at interstitial init and 2 otherwise; it is sent with
     * every interstitial request.
     */
    private int orientation;
    /**
     * Each holds at most one loaded ad, assigned by the listeners below and nulled as soon as it
     * is shown.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * 配置加载信息
     */
    private static TTAdConfig buildConfig(Context context, String appId, Yodo1Privacy yodo1Privacy) {
        // The app name is taken from the host context, and the two privacy booleans are turned
        // into the 0/1 ints the config expects at the moment this is built.
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(SysUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true) //是否允许在锁屏的时候展示广告
                .debug(false)
                .coppa(yodo1Privacy.isAgeRestrictedUser() ? 1 : 0) // 是否是年龄限制用户 0-不是；1-是的
                .setGDPR(yodo1Privacy.isHasUserConsent() ? 1 : 0) // 是否已征求用户同意 0-否；1-是。
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }

    /**
     * Guards against using the manager before initSdk; any earlier call throws a RuntimeException
     * instead of returning.
     */
    private static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    @Override
    public void initSdk(final Activity activity, Yodo1AdInitializeCallback initCallback) {
        // Once initialized, a repeat call does nothing and reports nothing; a null callback also
        // skips init entirely, because every outcome is reported through it.
        if (isInitialized() || initCallback == null) return;
        // The app id may sit under any of three ad types, tried in the order interstitial, video,
        // splash, with the first non-empty value winning; e.g. if only the splash entry holds an
        // id, the first two lookups return empty and the third supplies it.
        appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID);
        }
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_APP_ID);
        }
        if (TextUtils.isEmpty(appId)) {
            YLog.d(TAG + "Initialize sdk failure, appId is null");
            initCallback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }
        // This order is required: get() throws while sInit is false, and the TTAdNative used by
        // both reload methods is created from the manager only after init.
        TTAdSdk.init(activity, buildConfig(activity, appId, getPrivacy()));
        sInit = true;
        mTTAdNative = get().createAdNative(activity);
        YLog.d(TAG + "Initialize sdk successful, appId: " + appId);
        setInitialized(true);
        initCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initCallback) {
        // Requires initSdk to have succeeded; after one success a repeat call returns without
        // invoking the callback.
        if (!isInitialized() || initCallback == null) return;
        if (isInterInitialized()) return;

        interstitialPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_PLACEMENT_ID_INTERSTITIAL);
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            YLog.d(TAG + "Initialize interstitial ad failure, interstitialPlacementId is null");
            initCallback.onInitializeFailed(5, 0, "interstitialPlacementId is null", getAdvertCode());
            return;
        }
        YLog.d(TAG + "Initialize interstitial ad successful, interstitialPlacementId: " + interstitialPlacementId);

        // Orientation is read once, from the activity passed here, so a later rotation does not
        // change what interstitial requests ask for.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            orientation = 1;
        } else {
            // 横屏
            orientation = 2;
        }
        setInterInitialized(true);
        initCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback adCallback) {
        // The callback is stored before the check so the interaction listener attached at load
        // time can send show, click and close events to it.
        setInterstitialCallback(adCallback);
        YLog.d(TAG + "Showing interstitial ad...");
        if (null != mttFullVideoAd) {
            mttFullVideoAd.showFullScreenVideoAd(activity);
            // Cleared right after show, so the same ad is not played twice and
            // interstitialAdvertIsLoaded reports false until the next load arrives.
            mttFullVideoAd = null;
        } else {
            adCallback.onAdError(2, "\u672a\u6210\u529f\u9884\u52a0\u8f7d", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        // The listener reports through whichever reload callback is stored when a result arrives,
        // so a later reload call replaces the target for an earlier request too.
        setReloadInterCallback(reloadCallback);
        YLog.d(TAG + "Loading interstitial ad... fullVideo appId:" + appId + " interstitialPlacementId:" + interstitialPlacementId);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interstitialPlacementId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)  //想要的广告方向：1（竖屏）或2（横屏）
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, adLister);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // True from the load callback until a show clears it; it does not wait for
        // onFullScreenVideoCached.
        return mttFullVideoAd != null;
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback initCallback) {
        // Unlike initInterstitialAd, this checks neither isInitialized nor a previous success, so
        // each call re-reads the placement id and reports again.
        if (initCallback == null) return;
        rewardedVideoPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_PLACEMENT_ID_REWARDED_VIDEO);
        if (TextUtils.isEmpty(rewardedVideoPlacementId)) {
            YLog.d(TAG + "Initialize rewarded video ad failure, rewardedVideoPlacementId is null");
            initCallback.onInitializeFailed(5, 0, "rewardedVideoPlacementId is null", getAdvertCode());
            return;
        }
        YLog.d(TAG + "Initialize rewarded video ad successful, rewardedVideoPlacementId: " + rewardedVideoPlacementId);
        setVideoInitialized(true);
        initCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback adCallback) {
        setVideoCallback(adCallback);
        YLog.d(TAG + "Showing rewarded video ad...");
        // Plays only when the ad object exists and onRewardVideoCached has fired; an ad that has
        // loaded but not yet cached is answered with an error instead.
        if (null != mttRewardVideoAd && isCached) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        } else {
            YLog.d(TAG + "rewardVideoAd has not been cached");
            adCallback.onAdError(2, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
        // Both flags are cleared on every show attempt, whether or not an ad played, so the
        // isLoading test in reloadVideoAdvert no longer blocks a new request.
        isCached = false;
        isLoading = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback reloadCallback) {
        setReloadVideoCallback(reloadCallback);
        YLog.d(TAG + "Loading rewarded video ad... appId: " + appId + " rewardedVideoPlacementId:" + rewardedVideoPlacementId);
        // Sends a request only when no ad is held and none is pending; e.g. a second reload before
        // the first answers just logs, and the pending result goes to the callback stored by the
        // latest call.
        if (null == mttRewardVideoAd && !isLoading) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(rewardedVideoPlacementId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, rewardAdLister);
            // Stays true after a successful load as well; only onError or a show attempt clears
            // it.
            isLoading = true;
        } else {
            YLog.d(TAG + "The ad is loading...");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Requires the cached flag too, the same test showVideoAdvert applies before playing.
        return mttRewardVideoAd != null && isCached;
    }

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

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public String getSDKVesion() {
        // Both version getters ask TTAdSdk for the manager directly rather than through get(), so
        // they skip the sInit check.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public String getSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public AdvertInfoData getAdvertInfoData() {
        // Describes this adapter to the host: SDK and adapter versions, the two ad types it serves
        // and the permissions it lists.
        AdvertInfoData infoData = new AdvertInfoData();
        infoData.sdkVersion = getSdkVersion();
        infoData.adapterVersion = getAdapterVersion();
        infoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd};
        infoData.permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"};
        return infoData;
    }

    @Override
    public String getAdapterVersion() {
        return "3.8.1.1.0";
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    /**
     * One instance per adapter, passed to every interstitial load; it stores the loaded ad and
     * forwards events to whatever callbacks the base class holds at that moment.
     */
    private TTAdNative.FullScreenVideoAdListener adLister = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            YLog.d(TAG + "FullScreenVideoAd onError code: " + code + ", message: " + message);
            // Marks the interstitial as not loaded but leaves any previously stored mttFullVideoAd
            // untouched.
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, code, message, getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            YLog.d(TAG + "FullScreenVideoAd onFullScreenVideoAdLoad");
            // Success is reported after the ad is stored and its listener attached, so the
            // callback can check or show it.
            setInterLoaded(true);
            mttFullVideoAd = ad;
            // Show, bar click and close reach the interstitial callback as event codes 4, 2 and 0;
            // completion and skip are only logged.
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    YLog.d(TAG + "FullScreenVideoAd onAdShow - 头条插屏广告");
                    if (getInterstitialCallback() != null) {
                        getInterstitialCallback().onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    YLog.d(TAG + "FullScreenVideoAd onAdVideoBarClick - 头条插屏广告被点击");
                    if (getInterstitialCallback() != null) {
                        getInterstitialCallback().onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    YLog.d(TAG + "FullScreenVideoAd onAdClose - 头条插屏广告广告关闭");
                    if (getInterstitialCallback() != null) {
                        getInterstitialCallback().onEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    YLog.d(TAG + "FullScreenVideoAd onVideoComplete - 头条插屏广告广告播放完成");
                }

                @Override
                public void onSkippedVideo() {
                    YLog.d(TAG + "FullScreenVideoAd onSkippedVideo - 头条插屏广告广告跳过");
                }
            });
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            // Marks loaded again, although the load callback already did; the stored ad is not
            // changed.
            setInterLoaded(true);
            YLog.d(TAG + "FullScreenVideoAd onFullScreenVideoCached");
        }
    };

    /**
     * One instance per adapter, passed to every rewarded load; it owns the hand-off of
     * mttRewardVideoAd and isCached to the show path.
     */
    private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            YLog.d(TAG + "RewardVideoAd onError code: " + code + ", message: " + message);
            // allow the next reload to request a new ad
            isLoading = false;
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, code, message, getAdvertCode());
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            YLog.d(TAG + "RewardVideoAd onRewardVideoAdLoad");
            // Success is reported here before mttRewardVideoAd is assigned, so videoAdvertIsLoaded
            // still returns false inside that callback, and it stays false until
            // onRewardVideoCached sets isCached.
            setVideoLoaded(true);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
            mttRewardVideoAd = ad;
            // Show, click and close map to event codes 4, 2 and 0 as for interstitials;
            // completion, video errors and skips are only logged.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    YLog.d(TAG + "RewardVideoAd onAdShow");
                    if (getVideoCallback() != null) {
                        getVideoCallback().onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    YLog.d(TAG + "RewardVideoAd onAdVideoBarClick");
                    if (getVideoCallback() != null) {
                        getVideoCallback().onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    YLog.d(TAG + "RewardVideoAd onAdClose");
                    if (getVideoCallback() != null) {
                        getVideoCallback().onEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    YLog.d(TAG + "RewardVideoAd onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    YLog.d(TAG + "RewardVideoAd onVideoError");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
                    YLog.d(TAG + "RewardVideoAd onRewardVerify, rewardVerify:" + rewardVerify + ", rewardAmount:" + rewardAmount + ", rewardName:" + rewardName);
                    // Only a verified reward sends event 5; an unverified one is just logged, and
                    // the amount and name never reach the host.
                    if (rewardVerify) {
                        if (getVideoCallback() != null) {
                            getVideoCallback().onEvent(5, getAdvertCode());
                        }
                    }
                }

                @Override
                public void onSkippedVideo() {
                    YLog.d(TAG + "RewardVideoAd onSkippedVideo");
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
            // The only place isCached becomes true, which both showVideoAdvert and
            // videoAdvertIsLoaded require before treating the ad as ready.
            isCached = true;
            setVideoLoaded(true);
            YLog.d(TAG + "RewardVideoAd onRewardVideoCached");
        }
    };
}
