/*
 * Connects the Vungle ad SDK to the shared advert adapter framework, serving interstitial and
 * rewarded video ads. initSdk reads the app id from online config and starts Vungle on the UI
 * thread, while initInterstitialAd and initVideoAd only read and store placement ids. Reload
 * methods ask Vungle to cache an ad and report through loadAdCallback; show methods play a cached
 * ad and report through playAdCallback. Both callbacks pick which listener to notify by matching
 * the incoming placement id against the static ids, so the init methods must run before loads,
 * plays and event routing can work. Privacy consent is pushed to Vungle before init and before
 * each load.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

public class AdvertAdaptervungle extends AdapterAdvertBase {

    private static final String TAG = "[AdvertAdaptervungle] ";
    /**
     * Serves both as the advert code passed to every listener and as the channel name used for
     * online config lookups.
     */
    private static final String CHANNEL_CODE = "Vungle";
    private static final String KEY_APP_ID = "ad_vungle_app_id";
    private static final String KEY_PLACEMENT_ID_INTERSTITIAL = "ad_vungle_inter_placementid";
    private static final String KEY_PLACEMENT_ID_REWARDED_VIDEO = "ad_vungle_video_placementid";
    /**
     * Shared by all instances of this class and written only by the init methods. Until set they
     * are null, so the placement id comparisons in the callbacks are false and no listener is
     * notified.
     */
    private static String appId;
    private static String interstitialPlacementId;
    private static String rewardedVideoPlacementId;

    /**
     * A single instance serves both ad types. Each handler compares the placement id with both
     * stored ids and notifies the interstitial listener, the video listener, or both if the two
     * ids are equal; a listener that is null is skipped.
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void creativeId(String creativeId) {
            YLog.d(TAG, "PlayAdCallback creativeId, creativeId: " + creativeId);
        }

        @Override
        public void onAdStart(String placementId) {
            YLog.d(TAG, "PlayAdCallback onAdStart, placementId: " + placementId);
            if (placementId.equals(interstitialPlacementId)) {
                if (getInterstitialCallback() != null) {
                    // Start is reported as event code 4 to whichever listener matches.
                    getInterstitialCallback().onEvent(4, getAdvertCode());
                }
            }
            if (placementId.equals(rewardedVideoPlacementId)) {
                if (getVideoCallback() != null) {
                    getVideoCallback().onEvent(4, getAdvertCode());
                }
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCATAClicked) {
            YLog.d(TAG, "PlayAdCallback onAdEnd, id: " + placementId + " completed:" + completed + " isCATAClicked:" + isCATAClicked);
        }

        @Override
        public void onAdEnd(String placementId) {
            YLog.d(TAG, "PlayAdCallback onAdEnd, placementId: " + placementId);
            if (placementId.equals(interstitialPlacementId)) {
                if (getInterstitialCallback() != null) {
                    // End is reported as event code 0, click as 2 and reward as 5.
                    getInterstitialCallback().onEvent(0, getAdvertCode());
                }
            }
            if (placementId.equals(rewardedVideoPlacementId)) {
                if (getVideoCallback() != null) {
                    getVideoCallback().onEvent(0, getAdvertCode());
                }
            }
        }

        @Override
        public void onAdClick(String placementId) {
            YLog.d(TAG, "PlayAdCallback onAdClick, placementId: " + placementId);
            if (placementId.equals(interstitialPlacementId)) {
                if (getInterstitialCallback() != null) {
                    getInterstitialCallback().onEvent(2, getAdvertCode());
                }
            }
            if (placementId.equals(rewardedVideoPlacementId)) {
                if (getVideoCallback() != null) {
                    getVideoCallback().onEvent(2, getAdvertCode());
                }
            }
        }

        @Override
        public void onAdRewarded(String placementId) {
            YLog.d(TAG, "PlayAdCallback onAdRewarded, placementId: " + placementId);
            // Only the video listener can receive a reward event; an interstitial placement id is
            // logged and otherwise ignored here.
            if (placementId.equals(rewardedVideoPlacementId)) {
                if (getVideoCallback() != null) {
                    getVideoCallback().onEvent(5, getAdvertCode());
                }
            }
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            YLog.d(TAG, "PlayAdCallback onAdLeftApplication, placementId: " + placementId);
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            YLog.d(TAG, "PlayAdCallback onError, placementId: " + placementId + ", " + exception.getLocalizedMessage());
            if (placementId.equals(interstitialPlacementId)) {
                if (getInterstitialCallback() != null) {
                    // Play errors go to onAdError with code 4. The empty-string prefix turns a
                    // null message into the text "null" rather than passing null.
                    getInterstitialCallback().onAdError(4, "" + exception.getLocalizedMessage(), getAdvertCode());
                }
            }
            if (placementId.equals(rewardedVideoPlacementId)) {
                if (getVideoCallback() != null) {
                    getVideoCallback().onAdError(4, "" + exception.getLocalizedMessage(), getAdvertCode());
                }
            }
        }

        @Override
        public void onAdViewed(String placementId) {
            YLog.d(TAG, "PlayAdCallback onAdViewed, placementId: " + placementId);
        }
    };

    /**
     * Reports the result of Vungle.loadAd to the reload listeners stored by
     * reloadInterstitialAdvert and reloadVideoAdvert. A listener is called only when it is set and
     * the loaded placement id matches its type's id.
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            YLog.d(TAG, "LoadAdCallback onAdLoad, placementId: " + placementId);
            if (getReloadInterCallback() != null && placementId.equals(interstitialPlacementId)) {
                YLog.d(TAG, "LoadAdCallback getReloadInterCallback().onReloadSuccess.");
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
            }
            if (getReloadVideoCallback() != null && placementId.equals(rewardedVideoPlacementId)) {
                YLog.d(TAG, "LoadAdCallback getReloadVideoCallback().onReloadSuccess.");
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
            }
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            YLog.d(TAG, "LoadAdCallback onError placementId: " + placementId + ", " + exception.getLocalizedMessage());
            if (getReloadInterCallback() != null && placementId.equals(interstitialPlacementId)) {
                YLog.d(TAG, "LoadAdCallback getReloadInterCallback().onReloadFailed.");
                // Load failures are passed on with the codes 6 and 0 plus the exception message.
                getReloadInterCallback().onReloadFailed(6, 0, "" + exception.getLocalizedMessage(), getAdvertCode());
            }
            if (getReloadVideoCallback() != null && placementId.equals(rewardedVideoPlacementId)) {
                YLog.d(TAG, "LoadAdCallback getReloadVideoCallback().onReloadFailed.");
                getReloadVideoCallback().onReloadFailed(6, 0, "" + exception.getLocalizedMessage(), getAdvertCode());
            }
        }
    };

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
    public void initSdk(final Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        // A null callback or an SDK that is already initialized ends the call without any
        // callback, so a second call never reports success again.
        if (initializeCallback == null || isInitialized()) {
            return;
        }


        // The video ad config is checked first and the interstitial config is the fallback, so an
        // app id set under either ad type is enough.
        appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID);
        }

        if (TextUtils.isEmpty(appId)) {
            YLog.d(TAG, "Initialize sdk failure, appId: " + appId);
            // No app id in either config means Vungle is never started and the failure is reported
            // with codes 5 and 0.
            initializeCallback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }

        // Vungle.init runs on the UI thread, and the result arrives later through the
        // InitCallback. Consent is updated first so the SDK starts with the current privacy state.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePrivacyConsent();
                Vungle.init(appId, activity.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        // The initialized flag is set only here, so after onError the guard at the
                        // top of initSdk does not block another attempt.
                        setInitialized(true);
                        YLog.d(TAG, "Initialize sdk successful, onSuccess");
                        initializeCallback.onInitializeSuccess(getAdvertCode());
                    }

                    @Override
                    public void onError(VungleException exception) {
                        YLog.d(TAG, "init onError, " + exception.getLocalizedMessage());
                        initializeCallback.onInitializeFailed(0, 0, "init error: " + exception.getLocalizedMessage(), getAdvertCode());
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        YLog.d(TAG, "init onAutoCacheAdAvailable, placementId: " + placementId);
                    }
                });
            }
        });
    }

    @Override
    public String getSDKVesion() {
        return "6.10.1";
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }

        // The placement id is read again on each call and overwrites the shared static value. An
        // empty value reports failure with codes 5 and 0 and leaves the interstitial flag unset.
        interstitialPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_PLACEMENT_ID_INTERSTITIAL);
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            YLog.d(TAG, "Initialize interstitial ad failure, interstitialPlacementId is null");
            callback.onInitializeFailed(5, 0, "interstitialPlacementId is null", getAdvertCode());
            return;
        }

        setInterInitialized(true);
        YLog.d(TAG, "Initialize interstitial ad successful, interstitialPlacementId: " + interstitialPlacementId);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        // The listener is stored before the check so that playAdCallback can route this play's
        // events to it. When nothing is cached, the error with code 3 goes straight to the
        // argument.
        setInterstitialCallback(callback);
        boolean loadState = interstitialAdvertIsLoaded(activity);
        YLog.d(TAG, "Showing interstitial ad...");
        if (loadState) {
            Vungle.playAd(interstitialPlacementId, null, playAdCallback);
        } else {
            callback.onAdError(3, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadInterCallback(callback);
        YLog.d(TAG, "Loading interstitial ad...");
        // Consent is refreshed on every load, so changes made after init reach Vungle before the
        // next request.
        updatePrivacyConsent();
        // If Vungle has not finished initializing, no load is requested and the reload listener
        // gets no callback for this call.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(interstitialPlacementId, loadAdCallback);
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Answers from Vungle's cache for the currently stored interstitial placement id.
        return Vungle.canPlayAd(interstitialPlacementId);
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }

        // As with interstitials, the id is re-read on each call; an empty value reports failure
        // with codes 5 and 0 and leaves the video flag unset.
        rewardedVideoPlacementId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_PLACEMENT_ID_REWARDED_VIDEO);
        if (TextUtils.isEmpty(rewardedVideoPlacementId)) {
            YLog.d(TAG, "Initialize rewarded video ad failure, rewardedVideoPlacementId is null");
            callback.onInitializeFailed(5, 0, "rewardedVideoPlacementId is null", getAdvertCode());
            return;
        }

        setVideoInitialized(true);
        YLog.d(TAG, "Initialize rewarded video ad successful, rewardedVideoPlacementId: " + rewardedVideoPlacementId);
        callback.onInitializeSuccess(getAdvertCode());
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        // The listener is stored first so playAdCallback can reach it. A missing cached ad is
        // reported with code 2 instead of the interstitial's 3.
        setVideoCallback(callback);
        boolean loadState = videoAdvertIsLoaded(activity);
        YLog.d(TAG, "Showing rewarded video ad...");
        if (loadState) {
            Vungle.playAd(rewardedVideoPlacementId, null, playAdCallback);
        } else {
            callback.onAdError(2, "The AD has not been cached successfully, try again later.", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadVideoCallback(callback);
        YLog.d(TAG, "Loading rewarded video ad...");
        updatePrivacyConsent();
        if (Vungle.isInitialized()) {
            // The load result, success or failure, arrives through loadAdCallback, matched by the
            // rewarded video placement id.
            Vungle.loadAd(rewardedVideoPlacementId, loadAdCallback);
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return Vungle.canPlayAd(rewardedVideoPlacementId);
    }


    /**
     * Copies the framework's privacy settings into Vungle for both GDPR and CCPA.
     */
    private void updatePrivacyConsent() {
        Yodo1Privacy yodo1Privacy = getPrivacy();

        if (yodo1Privacy != null) {
            // GDPR follows the consent flag directly, while CCPA is inverted from the do-not-sell
            // flag. For example, consent true and do-not-sell true send OPTED_IN for GDPR and
            // OPTED_OUT for CCPA.
            Vungle.updateConsentStatus(yodo1Privacy.isHasUserConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
            if (yodo1Privacy.isHasUserConsent()) {
                YLog.d(TAG, "(GDPR) The user has consented");
            } else {
                YLog.d(TAG, "(GDPR) The user has not consented");
            }
            Vungle.updateCCPAStatus(yodo1Privacy.isDoNotSell() ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN);
            if (yodo1Privacy.isDoNotSell()) {
                YLog.d(TAG, "(CCPA) The user has opted out of the sale of their personal information");
            } else {
                YLog.d(TAG, "(CCPA) The user has not opted out of the sale of their personal information");
            }
        } else {
            // Without privacy settings nothing is sent to Vungle, and init or load goes ahead
            // anyway.
            YLog.d(TAG, "Privacy Settings was not obtained");
        }
    }

    @Override
    public AdvertInfoData getAdvertInfoData() {
        // Describes this adapter to the framework: its versions, the two ad types it serves, the
        // Android permissions it declares and the library dependencies it lists.
        AdvertInfoData info = new AdvertInfoData();
        info.sdkVersion = getSdkVersion();
        info.adapterVersion = getAdapterVersion();
        info.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd};
        info.permissions = new String[]{
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        info.dependenciesArray = new String[]{
                "androidx.core:core",
                "androidx.localbroadcastmanager:localbroadcastmanager",
                "com.google.android.gms:play-services-basement",
                "com.google.android.gms:play-services-ads-identifier"
        };

        return info;
    }

    @Override
    public String getAdapterVersion() {
        return "6.10.1";
    }


    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public String getSdkVersion() {
        return "6.10.1";
    }
}
