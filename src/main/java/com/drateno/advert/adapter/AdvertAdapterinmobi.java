/*
 * Connects the InMobi SDK to the advert base class so that banner, interstitial and rewarded video
 * ads can be driven through one interface. initSdk reads an app id from online config and starts
 * the SDK asynchronously with a GDPR consent object. Each per-format init method parses a numeric
 * placement id and creates the SDK ad object; the reload and show methods skip the SDK call while
 * that object is null. Three listener fields turn SDK callbacks into loaded flags, kept in the
 * base class, and into numeric events on the callbacks that the show and reload methods register.
 * Consent is rebuilt from the base-class privacy settings and pushed to the SDK before each reload
 * and each banner show.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one SDK ad object per format, and each stays null until its init method gets past
 * placement id parsing. Loaded and initialized flags and the registered callbacks live in the base
 * class and are reached through its getters and setters.
 */
public class AdvertAdapterinmobi extends AdapterAdvertBase {
    private static final String TAG = "[AdvertAdapterinmobi] ";

    /**
     * Config keys looked up under the "Inmobi" channel; the app id key is read under the
     * interstitial type first and then under the video type.
     */
    private static final String KEY_APP_ID = "ad_inmobi_app_id";
    private static final String KEY_PLACEMENT_ID_BANNER = "ad_inmobi_banner_placementid";
    private static final String KEY_PLACEMENT_ID_INTERSTITIAL = "ad_inmobi_inter_placementid";
    private static final String KEY_PLACEMENT_ID_REWARDED_VIDEO = "ad_inmobi_video_placementid";

    /**
     * Banner size in dp, converted to pixels by toPixelUnits inside setBannerLayoutParams.
     */
    private static final int BANNER_WIDTH = 320;
    private static final int BANNER_HEIGHT = 50;

    private static final String CHANNEL_CODE = "Inmobi";

    /**
     * Passed to setRefreshInterval only when initBannerAd creates the banner, so changing it later
     * does not reach an existing banner.
     */
    private int refreshTime = 15;
    /**
     * Alignment value handed to the banner layout helper on every showBanner; setBannerAlign
     * replaces it, and the default 34 is used until then.
     */
    private int align = 34;
    private InMobiBanner bannerAdView;
    private InMobiInterstitial interstitialAd;
    private InMobiInterstitial videoAd;

    @Override
    public String getAdapterVersion() {
        return "9.2.0.0";
    }

    /**
     * The same channel code serves as the config lookup channel and is reported with every
     * success, failure and event callback.
     */
    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    /**
     * Builds a new descriptor on each call; the three ad types listed match the three per-format
     * init methods below.
     */
    @Override
    public AdvertInfoData getAdvertInfoData() {
        AdvertInfoData advertInfoData = new AdvertInfoData();
        advertInfoData.sdkVersion = getSdkVersion();
        advertInfoData.adapterVersion = getAdapterVersion();
        advertInfoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd,
        };
        advertInfoData.permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
        };
        advertInfoData.dependenciesArray = new String[]{
                "com.google.android.gms:play-services-ads-identifier",
                "com.google.android.gms:play-services-location",
                "com.android.support:customtabs",
                "com.squareup.picasso:picasso",
                "com.android.support:support-v4",
                "com.android.support:recyclerview-v7"
        };
        return advertInfoData;
    }

    /**
     * Delegates so that both method spellings report the version string from InMobiSdk.getVersion.
     */
    @Override
    public String getSDKVesion() {
        return getSdkVersion();
    }

    @Override
    public String getSdkVersion() {
        return InMobiSdk.getVersion();
    }

    /**
     * Reads the base-class flag that bannerAdListener sets on load success or failure and that
     * onDestroy clears.
     */
    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }

    /**
     * Only detaches the view from the activity layout without destroying it, so a later showBanner
     * can attach the same banner object again.
     */
    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG, "Hide banner ad...");
        if (bannerAdView != null) {
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bannerAdView);
        }
    }

    /**
     * Unlike the interstitial and video init methods, this one has no null check on
     * initializeCallback, so callers must pass one. An empty or missing placement id fails with
     * code 5 before any parsing.
     */
    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        String bannerPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_PLACEMENT_ID_BANNER);
        if (TextUtils.isEmpty(bannerPlacementId)) {
            YLog.d(TAG, "Initialize banner ad failure, bannerPlacementId is null");
            initializeCallback.onInitializeFailed(5, 0, "bannerPlacementId is null", getAdvertCode());
            return;
        }
        // -1 marks a placement id that could not be parsed
        long placementId = -1;
        // Long.parseLong throws for input such as "abc" or "12.5", and the empty catch leaves the
        // sentinel in place; a configured "-1" is rejected the same way.
        try {
            placementId = Long.parseLong(bannerPlacementId);
        } catch (Exception e) {
        }
        if (placementId == -1) {
            YLog.d(TAG, "Initialize banner ad failure, placementId is invalid, " + placementId);
            initializeCallback.onInitializeFailed(5, 0, "placementId is invalid", getAdvertCode());
            return;
        }
        // The banner starts loading as soon as it is created. The loaded flag is set later by
        // bannerAdListener, so showBanner called before onAdLoadSucceeded attaches nothing.
        bannerAdView = new InMobiBanner(activity, placementId);
        bannerAdView.setRefreshInterval(refreshTime);
        bannerAdView.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
        bannerAdView.setListener(bannerAdListener);
        bannerAdView.load();
        // Marks the banner initialized once loading has been requested, not once it has succeeded.
        setBannerInitialized(true);
        YLog.d(TAG, "Initialize banner ad successful, bannerPlacementId: " + bannerPlacementId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * Parses the placement id the same way as the banner, but creating the interstitial does not
     * load it; reloadInterstitialAdvert must be called before there is anything to show.
     */
    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null) {
            return;
        }
        String interstitialPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_PLACEMENT_ID_INTERSTITIAL);
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            YLog.d(TAG, "Initialize interstitial ad failure, interstitialPlacementId is null");
            initializeCallback.onInitializeFailed(5, 0, "interstitialPlacementId is null", getAdvertCode());
            return;
        }
        long placementId = -1;
        try {
            placementId = Long.parseLong(interstitialPlacementId);
        } catch (Exception e) {
        }
        if (placementId == -1) {
            YLog.d(TAG, "Initialize interstitial ad failure, placementId is invalid, " + placementId);
            initializeCallback.onInitializeFailed(5, 0, "placementId is invalid", getAdvertCode());
            return;
        }
        interstitialAd = new InMobiInterstitial(activity, placementId, interstitialAdListener);
        setInterInitialized(true);
        YLog.d(TAG, "Initialize interstitial ad successful, interstitialPlacementId: " + interstitialPlacementId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * The base class runs first. If this adapter is already initialized, it returns so the SDK is
     * not initialized twice, and a null activity or callback returns silently without any report.
     */
    @Override
    public void initSdk(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        super.initSdk(activity, initializeCallback);
        if (isInitialized()) {
            return;
        }
        if (activity == null || initializeCallback == null) {
            return;
        }
        // The banner config is never consulted for the app id, so a setup that only configures
        // banners, with no app id under the interstitial or video type, fails here with code 5.
        String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID);
        }
        if (TextUtils.isEmpty(appId)) {
            YLog.d(TAG, "Initialize sdk failure, appId is null");
            initializeCallback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        // The copy exists because appId may be reassigned above, and the anonymous listener can
        // capture only effectively final locals.
        final String finalAppId = appId;
        // Init is asynchronous. isInitialized stays false until the listener runs with a null
        // error, and any non-null error is passed to onInitializeFailed with its message.
        InMobiSdk.init(activity, appId, getConsentJson(), new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error != null) {
                    YLog.d(TAG, "Initialize sdk  failure, appId is null");
                    initializeCallback.onInitializeFailed(5, 0, error.getMessage(), getAdvertCode());
                } else {
                    YLog.d(TAG, "Initialize sdk successful, appId: " + finalAppId);
                    updatePrivacyConsent();
                    setInitialized(true);
                    initializeCallback.onInitializeSuccess(getAdvertCode());
                }
            }
        });
    }

    /**
     * Rewarded video uses the same InMobiInterstitial class as interstitials; only the attached
     * videoAdListener differs, and that listener routes reward and load events to the video
     * callbacks.
     */
    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
        if (initializeCallback == null) {
            return;
        }
        String videoPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_PLACEMENT_ID_REWARDED_VIDEO);
        if (TextUtils.isEmpty(videoPlacementId)) {
            YLog.d(TAG, "Initialize rewarded video ad failure, videoPlacementId is null");
            initializeCallback.onInitializeFailed(5, 0, "videoPlacementId is null", getAdvertCode());
            return;
        }
        long placementId = -1;
        try {
            placementId = Long.parseLong(videoPlacementId);
        } catch (Exception e) {
        }
        if (placementId == -1) {
            YLog.d(TAG, "Initialize rewarded ad failure, placementId is invalid, " + placementId);
            initializeCallback.onInitializeFailed(5, 0, "placementId is invalid", getAdvertCode());
            return;
        }
        videoAd = new InMobiInterstitial(activity, placementId, videoAdListener);
        setVideoInitialized(true);
        YLog.d(TAG, "Initialize rewarded video ad successful, videoPlacementId: " + videoPlacementId);
        initializeCallback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isInterLoaded();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onCreateApplication(Application app) {

    }

    /**
     * Only the banner is destroyed here. Nulling it keeps hideBanner from touching a destroyed
     * view, and clearing the loaded flag keeps showBanner from attaching it; the interstitial and
     * video objects are kept.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
            setBannerLoaded(false);
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    /**
     * The reload callback is stored before load() so that interstitialAdListener can report the
     * outcome to it. While interstitialAd is null, no load starts and the callback is never
     * called.
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadInterCallback(callback);
        YLog.d(TAG, "Showing interstitial ad...");
        updatePrivacyConsent();
        if (interstitialAd != null) {
            interstitialAd.load();
        }
    }

    /**
     * Same order as the interstitial reload: store the callback, push consent, then load. A null
     * videoAd means the callback is never called.
     */
    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadVideoCallback(callback);
        YLog.d(TAG, "Loading rewarded video ad...");
        updatePrivacyConsent();
        if (videoAd != null) {
            videoAd.load();
        }
    }

    /**
     * Only stores the value; it takes effect on the next showBanner.
     */
    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d(TAG, "setBannerAlign, align:" + align);
    }

    /**
     * Does nothing unless a banner has loaded. When one has, it attaches the view and sends event
     * 4 to the callback at once, and bannerAdListener.onAdDisplayed sends the same code again when
     * the SDK reports the display. The callback is used without a null check on that path.
     */
    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        setBannerCallback(callback);
        YLog.d(TAG, "Showing banner ad...");
        updatePrivacyConsent();
        if (hasLoadBanner()) {
            Yodo1BannerAlign.setYodo1BannerLayoutForSize(activity, bannerAdView, align);
            callback.onEvent(4, getAdvertCode());
        }
    }

    /**
     * The loaded flag is cleared right after show() whether or not the SDK had an ad ready, so
     * interstitialAdvertIsLoaded stays false until the next successful reload.
     */
    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        setInterstitialCallback(callback);
        YLog.d(TAG, "Loading interstitial ad...");
        if (interstitialAd != null) {
            interstitialAd.show();
            setInterLoaded(false);
        }
    }

    /**
     * Same pattern as the interstitial: show, then clear the loaded flag, so a fresh
     * reloadVideoAdvert is needed before the next show.
     */
    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        setVideoCallback(callback);
        YLog.d(TAG, "Showing rewarded video ad...");
        if (videoAd != null) {
            videoAd.show();
            setVideoLoaded(false);
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isVideoLoaded();
    }

    /**
     * Field initializers run when the adapter is constructed, before any init method, so this
     * listener already exists when initBannerAd passes it to the banner.
     */
    private final BannerAdEventListener bannerAdListener = new BannerAdEventListener() {
        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            YLog.d(TAG, "onAdDismissed");
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            YLog.d(TAG, "BannerAd onShow");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            YLog.d(TAG, "onRewardsUnlocked");
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            YLog.d(TAG, "onUserLeftApplication");
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            YLog.d(TAG, "BannerAd onClick");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Only clears the flag; there is no banner reload callback to notify, so a caller
            // learns of the failure only through hasLoadBanner returning false.
            YLog.d(TAG, "BannerAd LoadFailed, reason: " + inMobiAdRequestStatus.getMessage());
            setBannerLoaded(false);
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            YLog.d(TAG, "BannerAd onLoad; Creative ID for ad : " + adMetaInfo.getCreativeID());
            setBannerLoaded(true);
        }
    };

    /**
     * Maps SDK events onto the video callback: dismiss sends 0, display sends 4, click sends 2 and
     * reward sends 5. Load results go to the reload callback, with code 6 on failure.
     */
    private final InterstitialAdEventListener videoAdListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            YLog.d(TAG, "VideoAd onAdDismissed");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            YLog.d(TAG, "VideoAd onDisplay. Creative ID for ad : " + adMetaInfo.getCreativeID());
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            YLog.d(TAG, "VideoAd onAdWillDisplay");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // This listener is the only place that sends event code 5, so the interstitial path
            // never reports a reward.
            YLog.d(TAG, "VideoAd onRewarded");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            YLog.d(TAG, "VideoAd onUserLeftApplication");
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            YLog.d(TAG, "VideoAd onAdClicked");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            YLog.d(TAG, "VideoAd onAdFetchSuccessful");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            YLog.d(TAG, "VideoAd onAdLoadFailed, reason: " + inMobiAdRequestStatus.getMessage());
            // Clears the flag before notifying, so a reload callback that checks
            // videoAdvertIsLoaded sees false.
            setVideoLoaded(false);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, 0, inMobiAdRequestStatus.getMessage(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            YLog.d(TAG, "VideoAd onAdLoadSucceeded. Creative ID for ad : " + adMetaInfo.getCreativeID());
            // Sets the flag before notifying, so a reload callback can show immediately and see
            // videoAdvertIsLoaded return true.
            setVideoLoaded(true);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }
    };

    /**
     * Uses the same event codes as the video listener (0 dismiss, 4 display, 2 click, 6 load
     * failure), but rewards are only logged.
     */
    private final InterstitialAdEventListener interstitialAdListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            YLog.d(TAG, "InterstitialAd onDismiss");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
        }

        // A display failure is only logged and no callback event is sent; showIntersititalAdvert
        // has already cleared the loaded flag.
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            YLog.d(TAG, "InterstitialAd onAdDisplayFailed");
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            YLog.d(TAG, "InterstitialAd onDisplay. Creative ID for ad : " + adMetaInfo.getCreativeID());
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            YLog.d(TAG, "InterstitialAd onAdWillDisplay");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            YLog.d(TAG, "InterstitialAd onRewardsUnlocked");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            YLog.d(TAG, "InterstitialAd onUserWillLeaveApplication");
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            YLog.d(TAG, "InterstitialAd onClick");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            YLog.d(TAG, "InterstitialAd onAdFetchSuccessful");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            YLog.d(TAG, "InterstitialAd onAdLoadFailed, reason: " + inMobiAdRequestStatus.getMessage());
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, 0, inMobiAdRequestStatus.getMessage(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            YLog.d(TAG, "InterstitialAd onAdLoadSucceeded. Creative ID for ad : " + adMetaInfo.getCreativeID());
            // Sets the flag before notifying, so the reload callback sees
            // interstitialAdvertIsLoaded return true.
            setInterLoaded(true);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }
    };

    /**
     * Returns a new object on each call, and both keys come from the same consent value. A user
     * who consented gives {"gdpr_consent_available": true, "gdpr": "1"}, one who did not gives
     * false and "0", and null privacy gives an empty object. On JSONException, whatever was put
     * before the failure is returned.
     */
    private JSONObject getConsentJson() {
        Yodo1Privacy privacy = getPrivacy();
        JSONObject consentObject = new JSONObject();
        if (privacy != null) {
            try {
                consentObject.put("gdpr_consent_available", privacy.isHasUserConsent());
                consentObject.put("gdpr", privacy.isHasUserConsent() ? "1" : "0");
                if (privacy.isHasUserConsent()) {
                    YLog.d(TAG, "(GDPR) The user has consented");
                } else {
                    YLog.d(TAG, "(GDPR) The user has not consented");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            YLog.d(TAG, "Privacy Settings was not obtained");
        }
        return consentObject;
    }

    /**
     * Called after a successful init, before each reload and on each banner show, so a changed
     * privacy setting reaches the SDK before the next request.
     */
    private void updatePrivacyConsent() {
        InMobiSdk.updateGDPRConsent(getConsentJson());
    }

    /**
     * Places the banner at the bottom center of a RelativeLayout parent, sized 320 by 50 dp in
     * pixels; bannerAdView must already be non-null.
     */
    private void setBannerLayoutParams(Activity activity) {
        int bannerWidth = toPixelUnits(activity, BANNER_WIDTH);
        int bannerHeight = toPixelUnits(activity, BANNER_HEIGHT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerAdView.setLayoutParams(params);
    }

    /**
     * Multiplies dp by screen density and rounds. At density 2.0, 320 dp gives 640 px; at 0.75, 50
     * dp gives 37.5, which Math.round turns into 38.
     */
    private int toPixelUnits(Activity activity, int dipUnit) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }
}
