/*
 * Connects the Tapjoy SDK and adapts its interstitial and rewarded video placements to the
 * AdapterAdvertBase contract. initSdk reads an app key from Yodo1OnlineConfigAgent and connects,
 * while initInterstitialAd and initVideoAd read placement IDs into static fields that the reload
 * methods later use. Each reload pushes the current privacy settings, creates a TJPlacement wired
 * to a listener and requests content. The listeners then set the loaded flag, store the placement
 * and notify the reload callback. The show methods run on the UI thread and display the stored
 * placement only when it reports ready content; its listener forwards show, dismiss, click and
 * completion events to the ad callback set by that show call.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.AdvertInfoData;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.Hashtable;

/**
 * Holds one placement per ad type; the placement IDs are static, so they are shared by every
 * instance of the adapter.
 */
public class AdvertAdaptertapjoy extends AdapterAdvertBase {
    private final static String TAG = "[AdvertAdaptertapjoy] ";
    /**
     * Used both as the network name for config lookups and as the advert code returned by
     * getAdvertCode.
     */
    private final static String CHANNEL_CODE = "Tapjoy";

    /**
     * Config keys looked up under CHANNEL_CODE; the app key may sit under either the video or the
     * interstitial ad type.
     */
    private static final String KEY_APP_KEY = "ad_tapjoy_appkey";
    private static final String KEY_PLACEMENT_ID_REWARDED_VIDEO = "ad_tapjoy_placement_video";
    private static final String KEY_PLACEMENT_ID_INTERSTITIAL = "ad_tapjoy_placement_interstitial";

    /**
     * Set by initVideoAd and initInterstitialAd and read by the reload methods, which pass them to
     * Tapjoy.getPlacement; they stay null until the matching init finds a value.
     */
    private static String rewardedVideoPlacementId;
    private static String interstitialPlacementId;

    /**
     * Replaced on each reload and again by the listeners when content arrives; the show and
     * isLoaded methods read whichever placement is stored last.
     */
    private TJPlacement videoPlacement;
    private TJPlacement interstitialPlacement;

    // Video
    private final TJPlacementListener videoListener = new TJPlacementListener() {

        // Both onRequestSuccess and onContentReady report success; because the first one clears
        // the reload callback after firing it, a later onContentReady for the same request finds
        // no callback and does not notify again.
        @Override
        public void onRequestSuccess(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "RewardedAd onRequestSuccess, placement: " + tjPlacement.getName());
            setVideoLoaded(true);

            videoPlacement = tjPlacement;

            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
                setReloadVideoCallback(null);
            }
        }


        //  Reward content not available at this time
        @Override
        public void onRequestFailure(final TJPlacement tjPlacement, final TJError error)
        {
            // Reports failure code 6 together with the SDK's own error code and message.
            setVideoLoaded(false);
            YLog.d(TAG, "RewardedAd onRequestFailure, placement: " + tjPlacement.getName() + ", " + getNetworkError(error));
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadFailed(6, error.code, error.message, getAdvertCode());
            }
        }


        //  Reward content finished caching
        @Override
        public void onContentReady(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "RewardedAd onContentReady, placement: " + tjPlacement.getName());

            videoPlacement = tjPlacement;

            setVideoLoaded(true);
            if (getReloadVideoCallback() != null) {
                getReloadVideoCallback().onReloadSuccess(getAdvertCode());
                setReloadVideoCallback(null);
            }
        }


        //  TJPlacement Content Shown
        @Override
        public void onContentShow(final TJPlacement tjPlacement)
        {
            // Forwarded to the ad callback as event 4; dismiss sends 0 and click sends 2.
            YLog.d(TAG, "RewardedAd onContentShow, placement: " + tjPlacement.getName());

            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(4, getAdvertCode());
            }
        }


        //  Content dismissed
        @Override
        public void onContentDismiss(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "RewardedAd onContentDismiss, placement: " + tjPlacement.getName());

            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(0, getAdvertCode());
            }
        }


        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
        {
            YLog.d(TAG, "RewardedAd onPurchaseRequest");
        }


        // Only logged; the reward signal reaches the callback through onVideoComplete instead.
        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String productId, int quantity)
        {
            YLog.d(TAG, "RewardedAd onRewardRequest, placement: " + placement.getName());
        }


        @Override
        public void onClick(TJPlacement tjPlacement) {
            YLog.d(TAG, "RewardedAd onClick, placement: " + tjPlacement.getName());
            if (getVideoCallback() != null) {
                getVideoCallback().onEvent(2, getAdvertCode());
            }
        }

    };


    /**
     * Attached to the video placement in reloadVideoAdvert; start and error are only logged here.
     */
    private final TJPlacementVideoListener tjPlacementVideoListener = new TJPlacementVideoListener() {

        //  Video started
        @Override
        public void onVideoStart(final TJPlacement placement)
        {
            YLog.d(TAG, "RewardedAd onVideoStart, placement: " + placement.getName());
        }

        //  Video error
        @Override
        public void onVideoError(final TJPlacement tjPlacement, final String message)
        {
            YLog.d(TAG, "RewardedAd onVideoError, placement: " + tjPlacement.getName() + ", message: " + message);
        }


        //  Video Completed - Reward User
        @Override
        public void onVideoComplete(final TJPlacement tjPlacement) {
            YLog.d(TAG, "RewardedAd onVideoComplete, placement: " + tjPlacement.getName());

            if (getVideoCallback() != null) {
                // Event 5 is sent only on video completion, so the ad callback hears of a finished
                // video from this method alone.
                getVideoCallback().onEvent(5, getAdvertCode());
            }
        }

    };


    // Interstitial
    private final TJPlacementListener interstitialListener = new TJPlacementListener() {


        // Mirrors the video listener: sets the interstitial loaded flag, stores the placement and
        // fires the reload callback once before clearing it.
        @Override
        public void onRequestSuccess(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "InterstitialAd onRequestSuccess, placement: " + tjPlacement.getName());
            setInterLoaded(true);
            interstitialPlacement = tjPlacement;

            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
                setReloadInterCallback(null);
            }
        }


        @Override
        public void onRequestFailure(final TJPlacement tjPlacement, final TJError error)
        {
            YLog.d(TAG, "InterstitialAd onRequestFailure, tjPlacement:" + tjPlacement.getName() + ", " + getNetworkError(error));
            setInterLoaded(false);

            if (getReloadInterCallback() != null) {
                // Failure code 6 plus the SDK error details, the same shape as the video failure
                // path.
                getReloadInterCallback().onReloadFailed(6, error.code, error.message, getAdvertCode());
            }
        }


        @Override
        public void onContentReady(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "InterstitialAd onContentReady, placement: " + tjPlacement.getName());

            interstitialPlacement = tjPlacement;
            setInterLoaded(true);

            if (getReloadInterCallback() != null) {
                getReloadInterCallback().onReloadSuccess(getAdvertCode());
                setReloadInterCallback(null);
            }
        }


        @Override
        public void onContentShow(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "InterstitialAd onContentShow, placement: " + tjPlacement.getName());

            if (getInterstitialCallback() != null) {
                // CHANNEL_CODE holds the same value that getAdvertCode returns.
                getInterstitialCallback().onEvent(4, CHANNEL_CODE);
            }
        }


        @Override
        public void onContentDismiss(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "InterstitialAd onContentDismiss, placement: " + tjPlacement.getName());

            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(0, CHANNEL_CODE);
            }
        }


        @Override
        public void onPurchaseRequest(final TJPlacement placement, final TJActionRequest request, final String productId)
        {
            YLog.d(TAG, "InterstitialAd onPurchaseRequest");
        }


        @Override
        public void onRewardRequest(final TJPlacement placement, final TJActionRequest request, final String productId, final int quantity)
        {
            YLog.d(TAG, "InterstitialAd onRewardRequest, placement: " + placement.getName());
        }


        @Override
        public void onClick(final TJPlacement tjPlacement)
        {
            YLog.d(TAG, "InterstitialAd onClick, placement: " + tjPlacement.getName());
            if (getInterstitialCallback() != null) {
                getInterstitialCallback().onEvent(2, getAdvertCode());
            }
        }
    };

    @Override
    public String getSDKVesion() {
        return Tapjoy.getVersion();
    }

    /**
     * Both version getters return the Tapjoy SDK version string.
     */
    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    public void onResume(final Activity activity) {
        // Activity resume and pause map to the SDK's activity start and stop calls.
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void initSdk(final Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        // Without a callback the method returns before connecting, so the SDK stays unconnected
        // and later reloads skip their requests.
        if (initializeCallback == null) {
            return;
        }

        // The app key is tried under the video ad type first and then under the interstitial type,
        // so one configured entry is enough for both.
        String appKey = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_KEY);
        if (TextUtils.isEmpty(appKey)) {
            appKey = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_KEY);
        }

        if (TextUtils.isEmpty(appKey)) {
            YLog.d(TAG, "Initialize sdk failure, appKey is null");
            // Missing configuration reports code 5, as the placement init methods do; a failed
            // connect reports code 0.
            initializeCallback.onInitializeFailed(5, 0, "appKey is null", getAdvertCode());
            return;
        }

        /*
         Create the connect flags Hashtable and connect to the Tapjoy servers.
         SDK logging follows the debug setting of YLog.
         */
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        // The debug state of YLog drives three settings: the connect option string "true" or
        // "false" and both SDK debug switches.
        boolean TJC_CONNECT_SDK_DEBUG_ENABLED = YLog.isOnDebug();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", TJC_CONNECT_SDK_DEBUG_ENABLED ? "true" : "false");

        Tapjoy.setDebugEnabled(TJC_CONNECT_SDK_DEBUG_ENABLED);
        TapjoyLog.setDebugEnabled(TJC_CONNECT_SDK_DEBUG_ENABLED);

        // The activity and privacy values are given to the SDK before connect is called.
        Tapjoy.setActivity(activity);
        updatePrivacyConsent();
        Tapjoy.connect(activity.getApplicationContext(), appKey, connectFlags, new TJConnectListener() {
            // called when Tapjoy connects successfully
            @Override
            public void onConnectSuccess() {
                YLog.d(TAG, "Initialize sdk successful, onConnectSuccess");
                // Initialization is marked only in this asynchronous callback, after initSdk has
                // already returned.
                setInitialized(true);
                initializeCallback.onInitializeSuccess(getAdvertCode());
            }

            // called when Tapjoy connects unsuccessfully
            @Override
            public void onConnectFailure() {
                setInitialized(false);
                YLog.d(TAG, "Initialize sdk failure, onConnectFailure");
                initializeCallback.onInitializeFailed(0, 0, "connect failure", getAdvertCode());
            }
        });
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        if (callback == null) {
            return;
        }

        // The ID is stored in the shared static field; when it is empty, failure is reported and
        // the interstitial is not marked initialized.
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

        // The callback is stored before showing so the listener's show, dismiss and click events
        // reach it.
        setInterstitialCallback(callback);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When no ready content is stored, nothing is shown and no event is sent to
                    // the callback.
                    if (interstitialAdvertIsLoaded(activity)) {
                        YLog.d(TAG, "Showing interstitial ad...");
                        interstitialPlacement.showContent();
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while posting the runnable land here; they are reported to
            // the callback as error 2.
            callback.onAdError(2, "Exception", CHANNEL_CODE);
        }
    }


    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // The reload callback is stored first; the listener fires it once the request completes.
        setReloadInterCallback(callback);
        try
        {
            updatePrivacyConsent();

            // SDK must finish connecting before requesting content
            if (Tapjoy.isConnected())
            {
                YLog.d(TAG, "Loading interstitial ad...");
                // Each reload creates a fresh placement and overwrites the field, so a previously
                // loaded interstitial is dropped.
                interstitialPlacement = Tapjoy.getPlacement(interstitialPlacementId, interstitialListener);
                interstitialPlacement.requestContent();
            }
            else
            {
                YLog.d(TAG, "SDK must finish connecting before requesting content.");
            }
        }
        catch (Exception ex) {
            // Exceptions are only logged and the stored callback is left as is.
            YLog.d("Tapjoy SDK Exception .");
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Readiness comes from the placement itself rather than from the loaded flag set by the
        // listeners; with no placement the answer is false.
        if (interstitialPlacement != null) {
            return interstitialPlacement.isContentReady();
        }
        return false;
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {

        if (callback == null) {
            return;
        }

        // The same flow as initInterstitialAd: an empty ID reports code 5 and leaves the video
        // unmarked as initialized.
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
        // Stored before showing so show, dismiss, click and completion events reach this callback.
        setVideoCallback(callback);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdvertIsLoaded(activity)) {
                    YLog.d(TAG, "Showing rewarded video ad...");
                    videoPlacement.showContent();
                }
            }
        });
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        setReloadVideoCallback(callback);
        try {
            updatePrivacyConsent();

            // SDK must finish connecting before requesting content
            if (Tapjoy.isConnected()) {
                YLog.d(TAG, "Loading rewarded video ad...");
                // The video listener must be attached before requestContent so video start, error
                // and completion events are routed from this request.
                videoPlacement = Tapjoy.getPlacement(rewardedVideoPlacementId, videoListener);
                videoPlacement.setVideoListener(tjPlacementVideoListener);
                videoPlacement.requestContent();
            } else {
                YLog.d(TAG, "SDK must finish connecting before requesting content.");
            }
        } catch (Exception ex) {
            // Both Exception and Error are caught, so a missing or broken SDK class cannot escape
            // reloadVideoAdvert; only a stack trace is printed.
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {

        // As with interstitials, readiness is asked of the stored placement, and false is returned
        // before any reload.
        if (videoPlacement != null) {
            return videoPlacement.isContentReady();
        }
        return false;
    }


    /**
     * Called before connect and before every reload, so each request carries the privacy values
     * current at that moment.
     */
    private void updatePrivacyConsent() {

        Yodo1Privacy privacy = getPrivacy();

        if (privacy != null) {

            // GDPR
            if (privacy.isHasUserConsent()) {
                // The user is always marked subject to GDPR. The consent flag decides the consent
                // value, "1" or "0".
                TJPrivacyPolicy.getInstance().setSubjectToGDPR(true);
                TJPrivacyPolicy.getInstance().setUserConsent("1");
                YLog.d(TAG, "(GDPR) The user has consented");
            } else {
                TJPrivacyPolicy.getInstance().setSubjectToGDPR(true);
                TJPrivacyPolicy.getInstance().setUserConsent("0");
                YLog.d(TAG, "(GDPR) The user has not consented");
            }

            // COPPA
            /** The setBelowConsentAge must be set based on how your app is configured for its age-rating and if this end-user is under age. */
            TJPrivacyPolicy.getInstance().setBelowConsentAge(privacy.isAgeRestrictedUser());
            // The same age-restricted flag both sets the below-consent-age value and picks the log
            // line.
            if (privacy.isAgeRestrictedUser()) {
                YLog.d(TAG, "(COPPA) The user is known to be in an age-restricted category (i.e., under the age of 16)");
            } else {
                YLog.d(TAG, "(COPPA) The user is not known to be in an age-restricted category (i.e., under the age of 16)");
            }

            // CCPA
            String privacyStr = "";
            // For example, a do-not-sell user yields "1-Y-" and any other user yields "1-N-"; only
            // the second character depends on the flag.
            if (privacy.isDoNotSell()) {
                privacyStr = "1-Y-";
            } else {
                privacyStr = "1-N-";
            }
            TJPrivacyPolicy.getInstance().setUSPrivacy(privacyStr);
            YLog.d(TAG, "(CCPA) Privacy value: " + privacyStr);

        } else {
            // With no privacy object, the SDK keeps whatever values were set on an earlier call,
            // if any.
            YLog.d(TAG, "Privacy Settings was not obtained");
        }
    }

    /**
     * Formats a Tapjoy error for logging.
     */
    public String getNetworkError(TJError error) {
        // For example, code 204 with message "No fill" gives "errorCode:204, errorMessage:No
        // fill".
        StringBuilder b = new StringBuilder();
        b.append("errorCode:");
        b.append(error.code);
        b.append(", errorMessage:");
        b.append(error.message);
        return b.toString();
    }


    @Override
    public AdvertInfoData getAdvertInfoData() {
        // Describes the adapter to its caller: SDK and adapter versions, the two supported ad
        // types, three network permissions and one library dependency.
        AdvertInfoData advertInfoData = new AdvertInfoData();
        advertInfoData.sdkVersion = getSdkVersion();
        advertInfoData.adapterVersion = getAdapterVersion();
        advertInfoData.adTypes = new Yodo1OnlineConfigAgent.AdvertType[]{
                Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,
                Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd
        };
        advertInfoData.permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE"
        };
        advertInfoData.dependenciesArray = new String[]{
                "com.google.android.gms:play-services-ads",
        };
        return advertInfoData;
    }

    @Override
    public String getAdapterVersion() {
        // A fixed adapter version, reported separately from the SDK version returned by
        // getSdkVersion.
        return "12.8.1.0";
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }
}
