/*
 * Connects the ad mediation base class to the myTarget SDK for banner, interstitial and video ads.
 * For each format, an init method reads a slot ID from online config, parses it, creates the SDK
 * object and attaches a listener. For full-screen formats, a reload call then starts a load, and a
 * show call displays the ad; the banner starts loading as soon as it is created. The listeners
 * keep the base class's loaded flags in step and forward SDK events to the callbacks stored by the
 * reload and show calls. Init must come before reload or show, because reload and show do nothing
 * while the SDK object is still null.
 */
package com.drateno.advert.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetPrivacy;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.banner.Yodo1BannerAlign;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

public class AdvertAdaptermytarget extends AdapterAdvertBase {

    /**
     * Prefix passed as the tag on every log line from this adapter.
     */
    private final static String TAG = "[AdvertAdaptermytarget] ";
    /**
     * Channel code returned by getAdvertCode; it is also used to look up this adapter's slot keys
     * in online config.
     */
    private final static String CHANNEL_CODE = "MyTarget";
    private final static String KEY_SLOT_BANNER = "ad_mytarget_slot_banner";
    private final static String KEY_SLOT_INTERSTITIAL = "ad_mytarget_slot_interstitial";
    private final static String KEY_SLOT_VIDEO = "ad_mytarget_slot_video";

    /**
     * Null until initInterstitialAd succeeds; reloadInterstitialAdvert and showIntersititalAdvert
     * skip all SDK calls while it is null.
     */
    private InterstitialAd interstitialAd;
    /**
     * The video format also uses the SDK's InterstitialAd class, with its own slot and its own
     * listener, so its state is separate from interstitialAd.
     */
    private InterstitialAd videoAd;
    /**
     * Created and loaded in initBannerAd; set back to null only by onDestroy.
     */
    private MyTargetView bannerAdView;
    /**
     * Passed unchanged to Yodo1BannerAlign when the banner is laid out; setBannerAlign replaces
     * it, so it must be called before showBanner to take effect.
     */
    private int align = 34;

    /**
     * Copies the base class's privacy settings into the myTarget SDK's global consent and age
     * flags. When getPrivacy returns null, it only logs, and the SDK keeps whatever values were
     * set before.
     */
    private void updatePrivacyConsent() {
        String message;
        Yodo1Privacy privacy = getPrivacy();
        if (privacy != null) {
            MyTargetPrivacy.setUserConsent(privacy.isHasUserConsent());
            message = privacy.isHasUserConsent() ? "(GDPR) The user has consented" : "(GDPR) The user has not consented";
            YLog.d(TAG, message);

            MyTargetPrivacy.setUserAgeRestricted(privacy.isAgeRestrictedUser());
            message = privacy.isAgeRestrictedUser() ? "(COPPA) The user is known to be in an age-restricted category (i.e., under the age of 16)" : "(COPPA) The user is not known to be in an age-restricted category (i.e., under the age of 16)";
            YLog.d(TAG, message);
        } else {
            message = "Privacy Settings was not obtained";
            YLog.d(TAG, message);
        }
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public AdvertInfoData getAdvertInfoData() {
        AdvertInfoData data = new AdvertInfoData();
        data.sdkVersion = getSdkVersion();
        data.adapterVersion = getAdapterVersion();
        data.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd};
        data.permissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        return data;
    }

    @Override
    public String getAdapterVersion() {
        return "5.13.3.0";
    }

    /**
     * Returns the same string as getSdkVersion.
     */
    @Override
    public String getSDKVesion() {
        return "5.13.3";
    }

    @Override
    public String getSdkVersion() {
        return "5.13.3";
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
        // The view is destroyed and dropped with its loaded flag. A later initBannerAd creates a
        // new view.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
            setBannerLoaded(false);
        }
    }

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded();
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        YLog.d(TAG, "setBannerAlign, align:" + align);
    }

    @Override
    public void hideBanner(Activity activity) {
        YLog.d(TAG, "Hide banner ad...");
        if (bannerAdView != null) {
            Yodo1BannerAlign.removeYodo1BannerLayout(activity, bannerAdView);
        }
    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) return;

        updatePrivacyConsent();

        setInitialized(true);
        callback.onInitializeSuccess(getAdvertCode());
    }

    /**
     * The loaded flag tracks the last SDK result. onLoad sets it, and onNoAd clears it so that
     * showBanner stops placing the view. Show and click are forwarded only if showBanner has
     * already stored a callback.
     */
    private final MyTargetView.MyTargetViewListener bannerAdListener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(final MyTargetView banner) {
            YLog.d(TAG, "BannerAd onLoad");
            setBannerLoaded(true);
        }

        @Override
        public void onNoAd(String reason, MyTargetView banner) {
            YLog.d(TAG, "BannerAd onNoAd, reason: " + reason);
            setBannerLoaded(false);
        }

        @Override
        public void onShow(final MyTargetView banner) {
            YLog.d(TAG, "BannerAd onShow");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onClick(final MyTargetView banner) {
            YLog.d(TAG, "BannerAd onClick");
            if (getBannerCallback() != null) {
                getBannerCallback().onEvent(2, getAdvertCode());
            }
        }
    };

    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
        // An empty or missing value fails with code 5 before any view is created.
        String bannerSlot = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_SLOT_BANNER);
        if (TextUtils.isEmpty(bannerSlot)) {
            String message = "bannerSlot is null";
            YLog.d(TAG, "Initialize banner ad failure, " + message);
            callback.onInitializeFailed(5, 0, message, getAdvertCode());
            return;
        }
        // -1 marks an invalid slot. For example, "abc" throws inside parseInt and leaves -1, and a
        // configured "-1" parses to -1; both are rejected below.
        int slotId = -1;
        try {
            slotId = Integer.parseInt(bannerSlot);
        } catch (Exception ignored) {
        }
        if (slotId == -1) {
            String message = "bannerSlot is invalid, " + bannerSlot;
            YLog.d(TAG, "Initialize banner ad failure, " + message);
            callback.onInitializeFailed(5, 0, "bannerSlot is invalid", getAdvertCode());
            return;
        }

        // The view is created, bound to the slot and given its listener before load(), so the load
        // result reaches bannerAdListener.
        bannerAdView = new MyTargetView(activity);
        bannerAdView.init(slotId);
        bannerAdView.setListener(bannerAdListener);
        bannerAdView.load();

        // Success is reported once the load has started, not once it finishes; the load result
        // only shows up later through the loaded flag.
        setBannerInitialized(true);
        YLog.d(TAG, "Initialize banner ad successful, bannerSlot: " + bannerSlot);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        setBannerCallback(callback);

        YLog.d(TAG, "Showing banner ad...");
        updatePrivacyConsent();

        // If the banner has not loaded, the call returns without placing the view and without
        // sending an event.
        if (hasLoadBanner()) {
            Yodo1BannerAlign.setYodo1BannerLayoutForSize(activity, bannerAdView, align);
            // Sends the same event code 4 that the listener's onShow sends.
            callback.onEvent(4, getAdvertCode());
        }
    }

    /**
     * Load results go to the reload callback and display events go to the interstitial callback.
     * Both callbacks are null-checked, because either one can be missing depending on which calls
     * have been made.
     */
    private final InterstitialAd.InterstitialAdListener interstitialAdListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd ad) {
            YLog.d(TAG, "InterstitialAd onLoad");
            setInterLoaded(true);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd ad) {
            YLog.d(TAG, "InterstitialAd onNoAd, reason: " + reason);
            // Clearing the flag here keeps interstitialAdvertIsLoaded false after a failed reload,
            // even if an earlier ad had loaded.
            setInterLoaded(false);
            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadFailed(6, 0, reason, getAdvertCode());
            }
        }

        @Override
        public void onClick(InterstitialAd ad) {
            YLog.d(TAG, "InterstitialAd onClick");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onDismiss(InterstitialAd ad) {
            YLog.d(TAG, "InterstitialAd onDismiss");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onDisplay(InterstitialAd ad) {
            YLog.d(TAG, "InterstitialAd onDisplay");
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd ad) {
            YLog.d(TAG, "InterstitialAd onVideoCompleted");
        }
    };

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) return;

        // Uses the same empty-value and -1 checks as initBannerAd. The SDK object is created here,
        // but no load starts until reloadInterstitialAdvert.
        String interstitialSlot = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_SLOT_INTERSTITIAL);
        if (TextUtils.isEmpty(interstitialSlot)) {
            String message = "interstitialSlot is null";
            YLog.d(TAG, "Initialize interstitial ad failure, " + message);
            callback.onInitializeFailed(5, 0, message, getAdvertCode());
            return;
        }
        int slotId = -1;
        try {
            slotId = Integer.parseInt(interstitialSlot);
        } catch (Exception ignored) {
        }
        if (slotId == -1) {
            String message = "interstitialSlot is invalid, " + interstitialSlot;
            YLog.d(TAG, "Initialize interstitial ad failure, " + message);
            callback.onInitializeFailed(5, 0, "interstitialSlot is invalid", getAdvertCode());
            return;
        }

        // The listener is attached before any load() call, so no load result can arrive before it
        // is in place.
        interstitialAd = new InterstitialAd(slotId, activity);
        interstitialAd.setListener(interstitialAdListener);

        setInterInitialized(true);
        YLog.d(TAG, "Initialize interstitial ad successful, interstitialSlot: " + interstitialSlot);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isInterLoaded();
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // The callback is stored before load() so that interstitialAdListener finds it when onLoad
        // or onNoAd fires.
        setReloadInterCallback(callback);

        YLog.d(TAG, "Loading interstitial ad...");
        if (interstitialAd != null) {
            interstitialAd.load();
        }
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        setInterstitialCallback(callback);

        YLog.d(TAG, "Showing interstitial ad...");
        if (interstitialAd != null) {
            // show() is called without checking the loaded flag; the caller is expected to check
            // interstitialAdvertIsLoaded first.
            interstitialAd.show();
            // The flag is cleared right after show(), so the same ad is never reported as ready
            // twice. It becomes true again only after another reload and onLoad.
            setInterLoaded(false);
        }
    }

    /**
     * Matches interstitialAdListener, but reports to the video callbacks and also forwards
     * onVideoCompleted as event code 5.
     */
    private final InterstitialAd.InterstitialAdListener videoAdListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd ad) {
            YLog.d(TAG, "VideoAd onLoad");
            setVideoLoaded(true);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd ad) {
            YLog.d(TAG, "VideoAd onNoAd, reason: " + reason);
            setVideoLoaded(false);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, 0, reason, getAdvertCode());
            }
        }

        @Override
        public void onClick(InterstitialAd ad) {
            YLog.d(TAG, "VideoAd onClick");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onDismiss(InterstitialAd ad) {
            YLog.d(TAG, "VideoAd onDismiss");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onDisplay(InterstitialAd ad) {
            YLog.d(TAG, "VideoAd onDisplay");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd ad) {
            YLog.d(TAG, "VideoAd onVideoCompleted");
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }
    };

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) return;

        // Uses the same empty-value and -1 checks as the other two formats, here for the video
        // slot key.
        String videoSlot = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_SLOT_VIDEO);
        if (TextUtils.isEmpty(videoSlot)) {
            String message = "videoSlot is null";
            YLog.d(TAG, "Initialize rewarded video ad failure, " + message);
            callback.onInitializeFailed(5, 0, message, getAdvertCode());
            return;
        }
        int slotId = -1;
        try {
            slotId = Integer.parseInt(videoSlot);
        } catch (Exception ignored) {
        }
        if (slotId == -1) {
            String message = "videoSlot is invalid, " + videoSlot;
            YLog.d(TAG, "Initialize rewarded video ad failure, " + message);
            callback.onInitializeFailed(5, 0, "videoSlot is invalid", getAdvertCode());
            return;
        }

        // This is a second InterstitialAd object, separate from interstitialAd, so both formats
        // can load and show on their own.
        videoAd = new InterstitialAd(slotId, activity);
        videoAd.setListener(videoAdListener);

        setVideoInitialized(true);
        YLog.d(TAG, "Initialize rewarded video ad successful, videoSlot: " + videoSlot);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isVideoLoaded();
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // The callback is stored first so that videoAdListener's onLoad or onNoAd can report back.
        setReloadVideoCallback(callback);

        YLog.d(TAG, "Loading rewarded video ad...");
        // Consent is pushed again before each video load, so privacy changes made since initSdk
        // reach the SDK before the request is sent.
        updatePrivacyConsent();

        if (videoAd != null) {
            videoAd.load();
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        setVideoCallback(callback);

        YLog.d(TAG, "Showing rewarded video ad...");
        // When videoAd is null, the callback is still stored, but nothing is shown and no event is
        // sent.
        if (videoAd != null) {
            videoAd.show();
            // As with interstitials, the loaded flag is cleared right after show(), so
            // videoAdvertIsLoaded stays false until the next onLoad.
            setVideoLoaded(false);
        }
    }

}
