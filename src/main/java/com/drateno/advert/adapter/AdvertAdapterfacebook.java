/*
 * Connects the Facebook Audience Network SDK to the adapter base class for interstitial and
 * rewarded video ads. initSdk applies privacy settings and starts the SDK. Each init method reads
 * a placement id from online config and builds an ad object with a load config tied to one of the
 * two listener fields. The reload methods start loads, and the show methods display a loaded ad on
 * the UI thread. The listeners turn SDK events into numeric codes for the callbacks that show and
 * reload stored on the base class. A type's init must run before its reload or show, because while
 * its ad object is null, reload does nothing and show reports not cached.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

public class AdvertAdapterfacebook extends AdapterAdvertBase{

    private final static String TAG = "[AdvertAdapterfacebook] ";
    /**
     * Key for the interstitial placement id, looked up in online config under CHANNEL_CODE; the
     * next key does the same for rewarded video.
     */
    private final static String KEY_PLACEMENT_ID_INTERSTITIAL = "ad_facebook_sdk_key";
    private final static String KEY_PLACEMENT_ID_REWARDED_VIDEO = "ad_facebook_video_key";
    /**
     * Returned by getAdvertCode and passed with every callback, so receivers can tell which
     * network reported the event.
     */
    private final static String CHANNEL_CODE = "FaceBook";

    private InterstitialAd interstitialAd;
    /**
     * Built once in initInterstitialAd and reused by every loadAd call; it carries
     * adInterListener, so all load and display events reach that listener.
     */
    private InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig;

    private RewardedVideoAd rewardedVideoAd = null;
    private RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoLoadAdConfig;
    /**
     * Set only when a delayed reload actually calls loadAd.
     */
    private boolean rewardedVideoLoading = false;

    @Override
    public void onDestroy(Activity activity) {
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        setInterInitialized(false);
        setVideoInitialized(false);
        rewardedVideoLoading = false;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onCreateApplication(Application application) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback listener) {
        updatePrivacyConsent();
        AudienceNetworkAds.initialize(activity);
        AdSettings.addTestDevice("5cac6f94-bda0-40d3-aeb4-204790b7ceca");
        setInitialized(true);
        YLog.d(TAG, "Initialize sdk successful");
        if(listener != null){
            listener.onInitializeSuccess(getAdvertCode());
        }
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback listener) {
        // A null listener returns at once, so no ad object is built and the init flag stays false.
        if(listener == null){
            return;
        }
        // Once initialized, the method reports success without reading the placement id again,
        // even if online config has changed.
        if(isInterInitialized()){
            listener.onInitializeSuccess(getAdvertCode());
            return;
        }
        String placementId = Yodo1OnlineConfigAgent.getKeyConfigParam(
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_PLACEMENT_ID_INTERSTITIAL);
        // On a missing id the method reports failure code 5 and leaves the flag false, so a later
        // call tries the lookup again.
        if(TextUtils.isEmpty(placementId)){
            YLog.d(TAG, "Initialize interstitial ad failure, placementId is null");
            listener.onInitializeFailed(5,0,"placementId is null",getAdvertCode());
            return;
        }
        interstitialAd = new InterstitialAd(activity, placementId);
        interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(adInterListener)
                .build();
        setInterInitialized(true);
        YLog.d(TAG, "Initialize interstitial ad successful, placementId: " + placementId);
        listener.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showIntersititalAdvert(final Activity activity, final Yodo1AdCallback callback) {
        // The callback is stored first so the display, dismiss and click events from this show
        // reach it through adInterListener.
        setInterstitialCallback(callback);
        YLog.d(TAG, "Showing interstitial ad...");
        // Showing runs on the UI thread. Any exception thrown by the SDK is reported as error 2
        // (when a callback is given) rather than escaping the runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: an ad that has loaded but has since been invalidated fails the
                    // check, so the caller gets error 3 and no show is attempted.
                    if (interstitialAdvertIsLoaded(activity)) {
                        interstitialAd.show();
                    } else if (null != callback) {
                        callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
                    }
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onAdError(2, "No cached ads", getAdvertCode());
                    }
                }
            }
        });
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // All three must hold. A null ad, an ad not yet loaded, or an invalidated ad each count as
        // not loaded.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void reloadInterstitialAdvert(final Activity activity, Yodo1ReloadCallback loadCallback) {
        // If initInterstitialAd has not succeeded, the callback is stored but no load starts and
        // it never fires. Unlike video, nothing stops an interstitial load from starting while
        // another is running.
        setReloadInterCallback(loadCallback);
        YLog.d(TAG, "Loading interstitial ad...");
        updatePrivacyConsent();
        if(interstitialAd != null){
            interstitialAd.loadAd(interstitialLoadAdConfig);
        }
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback listener) {
        // Follows the same rules as initInterstitialAd: a null listener does nothing, an already
        // initialized ad reports success, and a missing placement id gives code 5.
        if(listener == null){
            return;
        }
        if(isVideoInitialized()){
            listener.onInitializeSuccess(getAdvertCode());
            return;
        }
        String placementId = Yodo1OnlineConfigAgent.getKeyConfigParam(
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_PLACEMENT_ID_REWARDED_VIDEO);
        if(TextUtils.isEmpty(placementId)){
            YLog.d(TAG, "Initialize rewarded video ad failure, placementId is null");
            listener.onInitializeFailed(5,0,"placementId is null",getAdvertCode());
            return;
        }
        rewardedVideoAd = new RewardedVideoAd(activity, placementId);
        rewardedVideoLoadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(adVideoListener)
                .build();
        setVideoInitialized(true);
        YLog.d(TAG, "Initialize rewarded video ad successful, placementId: " + placementId);
        listener.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showVideoAdvert(final Activity activity, final Yodo1AdCallback callback) {
        // Unlike the interstitial path, nothing catches an exception thrown by show here.
        setVideoCallback(callback);
        YLog.d(TAG,"Showing rewarded video ad...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdvertIsLoaded(activity)) {
                    rewardedVideoAd.show();
                } else {
                    if (null != callback) {
                        callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
                    }
                }
            }
        });
    }

    @Override
    public void reloadVideoAdvert(final Activity activity, Yodo1ReloadCallback loadCallback) {
        setReloadVideoCallback(loadCallback);
        YLog.d(TAG,"Loading rewarded video ad...");
        updatePrivacyConsent();
        // new Handler() binds to the calling thread's Looper. The checks run when the delay ends,
        // not at call time. Example: two reloads 200 ms apart; the first runnable starts a load
        // and sets the flag, so the second one skips.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag blocks overlapping loads when reload is called again before the
                // previous request has finished. It is cleared in onError, onAdLoaded and onDestroy.
                if(!videoAdvertIsLoaded(activity) && !rewardedVideoLoading && rewardedVideoAd != null){
                    rewardedVideoAd.loadAd(rewardedVideoLoadAdConfig);
                    rewardedVideoLoading = true;
                }
            }
        },1000);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    /**
     * Event codes sent: display 4, dismiss 0, click 2. Load results go to the reload callback, and
     * impressions are only logged.
     */
    private final InterstitialAdListener adInterListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // AdDisplayed
            YLog.d(TAG, "onInterstitialDisplayed");
            if(getInterstitialCallback() != null){
                getInterstitialCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            YLog.d(TAG, "onInterstitialDismissed");
            if(getInterstitialCallback() != null){
                getInterstitialCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            YLog.d(TAG, "InterstitialAd onError, " + getNetworkError(adError));
            if(getReloadInterCallback() != null){
                // Failure code 6 goes out along with the SDK's own error code and message, so
                // receivers can tell network failures apart from config failures.
                getReloadInterCallback().onReloadFailed(6,adError.getErrorCode(), adError.getErrorMessage(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            YLog.d(TAG, "InterstitialAd onAdLoaded");
            if(getReloadInterCallback() != null){
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impression
            YLog.d(TAG, "InterstitialAd onLoggingImpression");
        }

        @Override
        public void onAdClicked(Ad ad) {
            YLog.d(TAG, "InterstitialAd onAdClicked");
            if(getInterstitialCallback() != null){
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }
    };

    /**
     * Codes sent: completed 5, impression 4, closed 0, click 2. Code 4 comes from the impression
     * here, not from a display event as it does for interstitials.
     */
    private final RewardedVideoAdListener adVideoListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoCompleted() {
            YLog.d(TAG, "onRewardedVideoCompleted");
            if(getVideoCallback() != null){
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            YLog.d(TAG, "VideoAd onLoggingImpression");
            if(getVideoCallback() != null){
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            YLog.d(TAG, "onRewardedVideoClosed");
            if(getVideoCallback() != null){
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            YLog.d(TAG, "RewardedVideoAd onError, " + getNetworkError(adError));
            // The flag is cleared before the callback runs, so a reload started from inside the
            // callback is not blocked.
            rewardedVideoLoading = false;
            if(getReloadVideoCallback() != null){
                getReloadVideoCallback().onReloadFailed(6,adError.getErrorCode(), adError.getErrorMessage(), getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            YLog.d(TAG, "RewardedVideoAd onAdLoaded");
            // The flag is cleared here too. While the ad stays loaded, later reloads are still
            // skipped by the isLoaded check.
            rewardedVideoLoading = false;
            if(getReloadVideoCallback() != null){
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            YLog.d(TAG, "RewardedVideoAd onAdClicked");
            if(getVideoCallback() != null){
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }
    };

    /**
     * Runs before the SDK starts and before each load, so privacy changes apply to the next
     * request. If privacy is null, the earlier mixed-audience setting stays as it was.
     */
    private void updatePrivacyConsent() {
        Yodo1Privacy privacy = getPrivacy();
        if(privacy != null){
            if(privacy.isAgeRestrictedUser()){
                AdSettings.setMixedAudience(true);
                YLog.d(TAG, "(COPPA) The user is known to be in an age-restricted category (i.e., under the age of 16)");
            }else {
                AdSettings.setMixedAudience(false);
                YLog.d(TAG, "(COPPA) The user is not known to be in an age-restricted category (i.e., under the age of 16)");
            }
        }else {
            YLog.d(TAG, "Privacy Settings was not obtained");
        }
    }

    /**
     * The error must be non-null, and so must its message for useful output; the result is only
     * used for logging.
     */
    public String getNetworkError(AdError adError){
        return "errorCode:" + adError.getErrorCode() + ", errorMessage:" + adError.getErrorMessage();
    }

    @Override
    public String getSDKVesion() {
        return "6.5.1";
    }

    @Override
    public String getAdapterVersion() {
        return "6.5.1";
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public AdvertInfoData getAdvertInfoData() {
        // A new object is built on each call. Its adTypes list the same two types that
        // initInterstitialAd and initVideoAd use in their lookups.
        AdvertInfoData data = new AdvertInfoData();
        // Filled from getSdkVersion, which returns the same literal as getSDKVesion.
        data.sdkVersion = getSdkVersion();
        data.adapterVersion = getAdapterVersion();
        data.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd
        };
        data.permissions = new String[]{//配置使用权限
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE"
        };
        data.dependenciesArray = new String[]{//配置依赖库
                "com.android.support:support-annotations"
        };
        return data;
    }

    @Override
    public String getSdkVersion() {
        return "6.5.1";
    }
}
