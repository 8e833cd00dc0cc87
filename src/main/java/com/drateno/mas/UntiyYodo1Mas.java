/*
 * Bridges a Unity game to the Yodo1Mas ad SDK on Android. Static methods called from Unity forward
 * to SDK singletons, ad views and listeners, and SDK callbacks come back as JSON strings passed to
 * UnityPlayer.UnitySendMessage. init or initMas must run first: they store the Unity target in
 * static fields that every later callback reads, and until then messages are dropped. Most V2
 * calls take a JSON string, parse it into a fresh per-format config object, and do their work
 * inside activity.runOnUiThread. Native and banner views live in static maps keyed by indexId, so
 * a view created by load is found again by show, hide and destroy.
 */
package com.drateno.mas;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAd;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdListener;
import com.drateno.mas.utils.Yodo1MasBannerUtil;
import com.drateno.mas.utils.Yodo1MasNativeUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class acts as one shared bridge with a single Unity target and a
 * single pair of view maps for the whole process.
 */
public class UntiyYodo1Mas {

    /**
     * Prefix passed to every Yodo1MasLog call in this class, so its log lines can be filtered
     * together.
     */
    private static final String TAG = "[UntiyYodo1Mas]";

    /**
     * Values of the "flag" field in the envelope built by sendMessage(int, ...). They let the
     * Unity side tell init results (0), ad events (1) and app status events (2) apart before it
     * reads "data".
     */
    private static final int FLAG_INITIALIZE = 0;
    private static final int FLAG_AD_EVENT = 1;
    private static final int FLAG_APP_EVENT = 2;

    /**
     * Values written to the "success" field of the init payload: failure is 0 and success is 1.
     */
    private static final int EVENT_INITIALIZE_FAILURE = 0;
    private static final int EVENT_INITIALIZE_SUCCESS = 1;

    /**
     * Unity receiver set by init or initMas and read at callback time by every listener in this
     * class. While it is null or empty, sendMessage(int, ...) drops the message. A second init
     * call redirects all later events, including those from views that were loaded before it.
     */
    private static String gameObject;
    /**
     * Method on gameObject that receives every message; it is set and read together with
     * gameObject.
     */
    private static String methodName;

    /**
     * Native views keyed by indexId, which is "default" when the JSON has none. loadNativeAd adds
     * entries, destroyNativeAd removes them, and the two lookup helpers search the map by key or
     * by value. Every change to the map happens inside a runOnUiThread runnable.
     */
    static HashMap<String, Yodo1MasNativeAdView> nativeViews = new HashMap<>();
    /**
     * Banner views keyed by indexId, handled exactly like nativeViews: loadBannerAdV2 adds,
     * destroyBannerAdV2 removes, and the banner lookup helpers search it.
     */
    static HashMap<String, Yodo1MasBannerAdView> bannerViews = new HashMap<>();

    /**
     * Final hand-off to Unity: the whole message goes to the named method on the named game object
     * as one string.
     */
    private static void sendMessage(String gameObj, String method, String msg) {
        UnityPlayer.UnitySendMessage(gameObj, method, msg);
    }

    /**
     * Wraps msg as {"flag":eventType,"data":msg}. Because msg is put as a String, any JSON inside
     * it arrives escaped, for example {"flag":0,"data":"{\"success\":1,\"error\":\"\"}"}. The
     * Unity side therefore has to parse twice: once for the envelope, then once for data.
     */
    private static void sendMessage(int eventType, String gameObj, String method, String msg) {
        // Empty-target guard. Before init has stored gameObject and methodName, every event is
        // discarded here and never reaches UnitySendMessage.
        if (TextUtils.isEmpty(gameObj) || TextUtils.isEmpty(method)) return;
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("flag", eventType);
            eventData.put("data", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the message is sent even if a put threw, carrying whatever
        // fields were added before the exception.
        sendMessage(gameObj, method, eventData.toString());
    }

    /**
     * Builds the init payload. Success gives {"success":1,"error":""}. On failure, error holds the
     * SDK error's own JSON text, so it ends up escaped twice once sendMessage wraps it.
     */
    private static String convertToInitJsonString(int success, String error) {
        JSONObject initData = new JSONObject();
        try {
            initData.put("success", success);
            initData.put("error", error);
        } catch (JSONException e) {

        }
        return initData.toString();
    }

    /**
     * Builds the app status payload: true gives {"status":1} and false gives {"status":2}. Its one
     * caller, the foreground callback, always passes true.
     */
    private static String convertToAppJsonString(boolean isForground) {
        JSONObject appData = new JSONObject();
        try {
            appData.put("status", isForground ? 1:2);
        } catch (JSONException e) {

        }
        return appData.toString();
    }

    /**
     * 初始化SDK
     */
    public static void init(final Activity activity, final String appKey, final String unityGameObject, final String unitySendMessageId) {
        // The target is stored before the listeners are registered and init starts, so events
        // raised from this point on already have somewhere to go.
        gameObject = unityGameObject;
        methodName = unitySendMessageId;

        // The four legacy listeners are registered before the SDK init call. They are static
        // finals, so calling init again passes the same objects rather than new ones.
        Yodo1Mas.getInstance().setAppStatusListener(appStatusListener);
        Yodo1Mas.getInstance().setRewardListener(rewardListener);
        Yodo1Mas.getInstance().setInterstitialListener(interstitialListener);
        Yodo1Mas.getInstance().setBannerListener(bannerListener);
        // The init callbacks use the captured parameters, not the static fields. The result
        // therefore goes to the target given in this call, even if a later call changes gameObject
        // in the meantime.
        Yodo1Mas.getInstance().init(activity, appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                sendMessage(FLAG_INITIALIZE, unityGameObject, unitySendMessageId, convertToInitJsonString(EVENT_INITIALIZE_SUCCESS, ""));
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                // The failure message carries success 0 and the SDK error serialized into the
                // error field as JSON text.
                sendMessage(FLAG_INITIALIZE, unityGameObject, unitySendMessageId, convertToInitJsonString(EVENT_INITIALIZE_FAILURE, error.getJsonObject().toString()));
            }
        });
    }

    /**
     * Matches init step for step, except that the SDK is started through initMas instead of init.
     * Keep the two in line when changing either one.
     */
    public static void initMas(final Activity activity, final String appKey, final String unityGameObject, final String unitySendMessageId) {
        gameObject = unityGameObject;
        methodName = unitySendMessageId;

        Yodo1Mas.getInstance().setAppStatusListener(appStatusListener);
        Yodo1Mas.getInstance().setRewardListener(rewardListener);
        Yodo1Mas.getInstance().setInterstitialListener(interstitialListener);
        Yodo1Mas.getInstance().setBannerListener(bannerListener);
        Yodo1Mas.getInstance().initMas(activity, appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                sendMessage(FLAG_INITIALIZE, unityGameObject, unitySendMessageId, convertToInitJsonString(EVENT_INITIALIZE_SUCCESS, ""));
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                sendMessage(FLAG_INITIALIZE, unityGameObject, unitySendMessageId, convertToInitJsonString(EVENT_INITIALIZE_FAILURE, error.getJsonObject().toString()));
            }
        });
    }

    /**
     * 弹出举报广告的界面
     */
    public static void showPopupToReportAd(Activity activity) {
        // Passes the activity straight to the SDK; nothing is reported back to Unity from here.
        Yodo1Mas.getInstance().showPopupToReportAd(activity);
    }

    /**
     * 弹出调试窗口
     */
    public static void showDebugger(Activity activity) {
        Yodo1Mas.getInstance().showDebugger(activity);
    }

    /**
     * 设置GDPR
     */
    public static void setGDPR(boolean isGDPRUserConsent) {
        // Forwarded unchanged; isGDPRUserConsent reads the value back through the same SDK
        // singleton.
        Yodo1Mas.getInstance().setGDPR(isGDPRUserConsent);
    }

    /**
     * 设置广告个性化
     */
    public static void setPersonalizedState(boolean state) {
        // Forwarded unchanged to the SDK singleton, with no local copy kept.
        Yodo1Mas.getInstance().setPersonalizedState(state);
    }

    /**
     * 是否接受了广告的个性化
     */
    public static boolean isGDPRUserConsent() {
        return Yodo1Mas.getInstance().isGDPRUserConsent();
    }

    /**
     * 设置是否为儿童用户
     */
    public static void setCOPPA(boolean isAgeRestrictedUser) {
        // Forwarded unchanged; isCOPPAAgeRestricted reads the value back from the SDK.
        Yodo1Mas.getInstance().setCOPPA(isAgeRestrictedUser);
    }

    /**
     * 是否为儿童用户
     */
    public static boolean isCOPPAAgeRestricted() {
        return Yodo1Mas.getInstance().isCOPPAAgeRestricted();
    }

    /**
     * 设置是否不售卖个人信息
     */
    public static void setCCPA(boolean isDoNotSell) {
        // Forwarded unchanged; isCCPADoNotSell reads the value back from the SDK.
        Yodo1Mas.getInstance().setCCPA(isDoNotSell);
    }

    /**
     * 是否不售卖个人信息
     */
    public static boolean isCCPADoNotSell() {
        return Yodo1Mas.getInstance().isCCPADoNotSell();
    }

    /**
     * 获取用户年龄
     */
    public static int getUserAge() {
        // Returns whatever the SDK holds; this class never sets an age itself.
        return Yodo1Mas.getInstance().getUserAge();
    }

    /**
     * Parses the Unity build config JSON and applies it with a single Yodo1Mas setAdBuildConfig
     * call. Any exception, from malformed JSON to a key holding the wrong type, is logged, and the
     * SDK config is left as it was. No partial config is ever applied.
     */
    public static void setAdBuildConfig(Activity activity, String adBuildConfig) {
        try {
            // A string that is not a JSON object makes getAsJsonObject throw, which lands in the
            // catch at the end of the method.
            JsonObject data=JsonParser.parseString(adBuildConfig).getAsJsonObject();
            if (data == null) {
                return;
            }

            // Boxed so that a missing key (null) can be told apart from false. Only keys present
            // in the JSON reach the builder, so the builder's own defaults apply to the rest.
            Boolean enableAdaptiveBanner=null;
            if (data.has("enableAdaptiveBanner")) {
                enableAdaptiveBanner= data.get("enableAdaptiveBanner").getAsBoolean();
            }

            Boolean enableUserPrivacyDialog=null;
            String privacyPolicyUrl=null;
            String userAgreementUrl=null;
            Yodo1MasUserPrivacyConfig userPrivacyConfig=null;
            // The URL and style keys are read only when enableUserPrivacyDialog is present.
            // {"privacyPolicyUrl":"p"} on its own is ignored.
            if (data.has("enableUserPrivacyDialog")) {
                enableUserPrivacyDialog= data.get("enableUserPrivacyDialog").getAsBoolean();
                if (data.has("privacyPolicyUrl")) {
                    privacyPolicyUrl = data.get("privacyPolicyUrl").getAsString();
                }
                if (data.has("userAgreementUrl")) {
                    userAgreementUrl = data.get("userAgreementUrl").getAsString();
                }
                if (data.has("userPrivacyConfig")) {
                    // userPrivacyConfig must be a JSON string that holds a serialized object, not
                    // a nested object: getAsString on an object throws and aborts the whole
                    // method. Bad colors inside the string only make getAgePopBuildConfig return
                    // null, so the other settings are still applied.
                    userPrivacyConfig = getAgePopBuildConfig(data.get("userPrivacyConfig").getAsString());
                }
            }

            Yodo1MasAdBuildConfig.UMPState umpState=null;
            // Compares the string case-sensitively with the UMPState names. "ENABLE" gives ENABLE
            // and "DISABLE" gives DISABLE; anything else, including "enable", gives NOT_SET. With
            // the key absent, umpState stays null and the builder is never told.
            if (data.has("enableUserMessageingPlatform")) {
                String umpSetting = data.get("enableUserMessageingPlatform").getAsString();
                if(TextUtils.equals(umpSetting, Yodo1MasAdBuildConfig.UMPState.ENABLE.name())) {
                    umpState=Yodo1MasAdBuildConfig.UMPState.ENABLE;
                }else if(TextUtils.equals(umpSetting, Yodo1MasAdBuildConfig.UMPState.DISABLE.name())) {
                    umpState=Yodo1MasAdBuildConfig.UMPState.DISABLE;
                }else {
                    umpState=Yodo1MasAdBuildConfig.UMPState.NOT_SET;
                }
            }

            Yodo1MasAdBuildConfig.Builder builder=new Yodo1MasAdBuildConfig.Builder();
            if (enableAdaptiveBanner!=null){
                builder.enableAdaptiveBanner(enableAdaptiveBanner);
            }
            if (enableUserPrivacyDialog!=null){
                builder.enableUserPrivacyDialog(enableUserPrivacyDialog);
            }
            // An empty URL string is treated like a missing one and skipped, leaving the builder's
            // value unchanged.
            if (!TextUtils.isEmpty(userAgreementUrl)){
                builder.userAgreementUrl(userAgreementUrl);
            }
            if (!TextUtils.isEmpty(privacyPolicyUrl)){
                builder.privacyPolicyUrl(privacyPolicyUrl);
            }
            if (userPrivacyConfig!=null){
                builder.userPrivacyConfig(userPrivacyConfig);
            }
            if (umpState != null) {
                builder.enableUserMessageingPlatform(umpState);
            }

            // Reached only when every field above was read without an exception, which is what
            // keeps the update all-or-nothing.
            Yodo1MasAdBuildConfig config = builder.build();
            Yodo1Mas.getInstance().setAdBuildConfig(config);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "setAdBuildConfig error : " + e.getMessage());
        }
    }

    /**
     * Turns a JSON string with six optional color keys into a Yodo1MasUserPrivacyConfig. Empty
     * input, a non-object, or any unreadable or unparsable value returns null instead of throwing,
     * so setAdBuildConfig drops only this part.
     */
    private static Yodo1MasUserPrivacyConfig getAgePopBuildConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonObject data=JsonParser.parseString(json).getAsJsonObject();
            if (data == null) {
                return null;
            }
            String titleBackgroundColor=null;
            String titleTextColor=null;
            String contentBackgroundColor=null;
            String contentTextColor=null;
            String buttonBackgroundColor=null;
            String buttonTextColor=null;
            // Each color is read here as a string and converted further down. A missing key stays
            // null and leaves that builder setting at its default.
            if (data.has("titleBackgroundColor")) {
                titleBackgroundColor = data.get("titleBackgroundColor").getAsString();
            }
            if (data.has("titleTextColor")) {
                titleTextColor = data.get("titleTextColor").getAsString();
            }
            if (data.has("contentBackgroundColor")) {
                contentBackgroundColor = data.get("contentBackgroundColor").getAsString();
            }
            if (data.has("contentTextColor")) {
                contentTextColor = data.get("contentTextColor").getAsString();
            }
            if (data.has("buttonBackgroundColor")) {
                buttonBackgroundColor = data.get("buttonBackgroundColor").getAsString();
            }
            if (data.has("buttonTextColor")) {
                buttonTextColor = data.get("buttonTextColor").getAsString();
            }
            Yodo1MasUserPrivacyConfig.Builder builder = new Yodo1MasUserPrivacyConfig.Builder();
            if (!TextUtils.isEmpty(titleBackgroundColor)) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and a few color
                // names; "#FF0000", for example, gives opaque red. An unknown string throws
                // IllegalArgumentException, and the catch then discards all six colors, not just
                // the bad one.
                builder.titleBackgroundColor(Color.parseColor(titleBackgroundColor));
            }
            if (!TextUtils.isEmpty(titleTextColor)) {
                builder.titleTextColor(Color.parseColor(titleTextColor));
            }
            if (!TextUtils.isEmpty(contentBackgroundColor)) {
                builder.contentBackgroundColor(Color.parseColor(contentBackgroundColor));
            }
            if (!TextUtils.isEmpty(contentTextColor)) {
                builder.contentTextColor(Color.parseColor(contentTextColor));
            }
            if (!TextUtils.isEmpty(buttonBackgroundColor)) {
                builder.buttonBackgroundColor(Color.parseColor(buttonBackgroundColor));
            }
            if (!TextUtils.isEmpty(buttonTextColor)) {
                builder.buttonTextColor(Color.parseColor(buttonTextColor));
            }
            return builder.build();
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "agePopBuildConfig error : " + e.getMessage());
            return null;
        }
    }

    //--------------------------------------------- 激励广告 ---------------------------------------------

    /**
     * 判断激励广告是否可用
     */
    @Deprecated
    public static boolean isRewardedAdLoaded() {
        // Legacy path that asks the Yodo1Mas singleton directly. It runs on the caller's thread
        // because the result has to be returned right away.
        return Yodo1Mas.getInstance().isRewardedAdLoaded();
    }

    /**
     * 播放激励广告
     */
    @Deprecated
    public static void showRewardedAd(final Activity activity) {
        // runOnUiThread runs the SDK call on the activity's UI thread: immediately if already on
        // it, otherwise queued. This method can therefore return before the show begins.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showRewardedAd(activity);
            }
        });
    }

    /**
     * 播放激励广告
     */
    @Deprecated
    public static void showRewardedAd(final Activity activity, final String position) {
        // Same as the one-argument overload, with the placement string passed through unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showRewardedAd(activity, position);
            }
        });
    }

    /**
     * Loads the shared rewarded ad and sends its callbacks to Unity as ad events. The listener is
     * set again on every call, and autoDelayIfLoadFail is overwritten each time, falling back to
     * false when the JSON leaves it out.
     */
    public static void loadRewardAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardAdConfig rewardAdConfig = new RewardAdConfig();
                // A parse failure cancels the load without a word: no event of any kind reaches
                // Unity for it.
                if (!rewardAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
                // Each of the six callbacks maps to one Yodo1MasAdEvent code with AdType.Reward.
                // The two failure callbacks also pass the error into the event, so its detail is
                // part of the JSON sent.
                rewardAd.setAdListener(new Yodo1MasRewardAdListener() {
                    @Override
                    public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Reward);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Reward, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdOpened(Yodo1MasRewardAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Reward, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdClosed(Yodo1MasRewardAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdEarned(Yodo1MasRewardAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }
                });
                // Copied before loadAd, so the load started next sees this call's value.
                rewardAd.autoDelayIfLoadFail = rewardAdConfig.autoDelayIfLoadFail;
                rewardAd.loadAd(activity);
            }
        });
    }

    /**
     * Not posted to the UI thread, because the answer has to be returned to the caller
     * synchronously.
     */
    public static boolean isRewardedAdLoadedV2() {
        Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
        return rewardAd.isLoaded();
    }

    /**
     * Only adPlacement matters for a show. When the key is absent, null is passed on as the
     * placement.
     */
    public static void showRewardAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardAdConfig rewardAdConfig = new RewardAdConfig();
                if (!rewardAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
                rewardAd.showAd(activity, rewardAdConfig.adPlacement);
            }
        });
    }

    /**
     * No field of the parsed config is read here; parsing only decides whether destroy runs. An
     * unparsable string therefore leaves the ad in place.
     */
    public static void destroyRewardAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardAdConfig rewardAdConfig = new RewardAdConfig();
                if (!rewardAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
                rewardAd.destroy();
            }
        });
    }

    /**
     * Per-call options for rewarded ads. Each call makes a fresh instance, so keys missing from
     * the JSON take these defaults instead of values from an earlier call.
     */
    public static class RewardAdConfig {
        public String adPlacement = null;
        public boolean autoDelayIfLoadFail = false;

        /**
         * Returns false for input that is not a JSON object, or for a value the getters cannot
         * convert. {"adPlacement":{}} fails, for example, because getAsString throws on an object.
         * Keys it does not know are ignored.
         */
        public boolean parseAdConfig(String jsonParams) {
            try {
                JsonObject data=JsonParser.parseString(jsonParams).getAsJsonObject();
                if (data == null) {
                    return false;
                }
                if (data.has("adPlacement")) {
                    adPlacement = data.get("adPlacement").getAsString();
                }
                if (data.has("autoDelayIfLoadFail")) {
                    autoDelayIfLoadFail = data.get("autoDelayIfLoadFail").getAsBoolean();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Reports only entry into the foreground, as FLAG_APP_EVENT with {"status":1}. No other app
     * status callback is overridden here.
     */
    private static final Yodo1Mas.AppStatusListener appStatusListener = new Yodo1Mas.AppStatusListener() {
        @Override
        public void onApplicationEnterForeground() {
            Yodo1MasLog.v(TAG, "appStatusListener onApplicationEnterForeground");
            sendMessage(FLAG_APP_EVENT, gameObject, methodName, convertToAppJsonString(true));
        }
    };

    /**
     * Legacy-path listener registered by init and initMas. Each callback logs its own name, then
     * forwards the SDK-built event's JSON to Unity under FLAG_AD_EVENT.
     */
    private static final Yodo1Mas.RewardListener rewardListener = new Yodo1Mas.RewardListener() {
        @Override
        public void onAdOpened(Yodo1MasAdEvent event) {
            Yodo1MasLog.d(TAG, "rewardListener onAdOpened");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

        @Override
        public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {
            Yodo1MasLog.d(TAG, "rewardListener onAdError");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

        @Override
        public void onAdvertRewardEarned(Yodo1MasAdEvent event) {
            Yodo1MasLog.d(TAG, "rewardListener onAdvertRewardEarned");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

        @Override
        public void onAdClosed(Yodo1MasAdEvent event) {
            Yodo1MasLog.d(TAG, "rewardListener onAdClosed");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

    };

    // --------------------------------------------- 插屏广告 ---------------------------------------------

    private static final Yodo1Mas.InterstitialListener interstitialListener = new Yodo1Mas.InterstitialListener() {
        // Same forwarding as rewardListener, covering the three interstitial callbacks of the
        // legacy path.
        @Override
        public void onAdOpened(Yodo1MasAdEvent event) {
            Yodo1MasLog.d(TAG, "interstitialListener onAdOpened");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

        @Override
        public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {
            Yodo1MasLog.d(TAG, "interstitialListener onAdError");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

        @Override
        public void onAdClosed(Yodo1MasAdEvent event) {
            Yodo1MasLog.d(TAG, "interstitialListener onAdClosed");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

    };

    /**
     * 判断插屏广告是否可用
     */
    @Deprecated
    public static boolean isInterstitialAdLoaded() {
        // Legacy check on the SDK singleton. It runs on the caller's thread so it can return its
        // answer immediately.
        return Yodo1Mas.getInstance().isInterstitialAdLoaded();
    }

    /**
     * 播放插屏广告
     */
    @Deprecated
    public static void showInterstitialAd(final Activity activity) {
        // Queued onto the UI thread like the other show calls, so it returns before the ad
        // appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showInterstitialAd(activity);
            }
        });
    }

    /**
     * 播放插屏广告
     */
    @Deprecated
    public static void showInterstitialAd(final Activity activity, final String position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showInterstitialAd(activity, position);
            }
        });
    }

    /**
     * Same shape and parsing rules as RewardAdConfig, used by the interstitial V2 calls.
     */
    public static class InterstitialAdConfig {
        public String adPlacement = null;
        public boolean autoDelayIfLoadFail = false;

        public boolean parseAdConfig(String jsonParams) {
            try {
                JsonObject data=JsonParser.parseString(jsonParams).getAsJsonObject();
                if (data == null) {
                    return false;
                }
                if (data.has("adPlacement")) {
                    adPlacement = data.get("adPlacement").getAsString();
                }
                if (data.has("autoDelayIfLoadFail")) {
                    autoDelayIfLoadFail = data.get("autoDelayIfLoadFail").getAsBoolean();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Same flow as loadRewardAdV2, on the Yodo1MasInterstitialAd singleton. It has five callbacks
     * and no reward event.
     */
    public static void loadInterstitialAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdConfig interstitialAdConfig = new InterstitialAdConfig();
                if (!interstitialAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
                // Every callback sends AdType.Interstitial. The load and open failures include the
                // error in the event.
                interstitialAd.setAdListener(new Yodo1MasInterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Interstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Interstitial, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Interstitial, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }
                });
                // Set before loadAd, and reset to false on any call whose JSON omits the key.
                interstitialAd.autoDelayIfLoadFail = interstitialAdConfig.autoDelayIfLoadFail;
                interstitialAd.loadAd(activity);
            }
        });
    }

    /**
     * Synchronous check on the singleton, without going through the UI thread.
     */
    public static boolean isInterstitialAdLoadedV2() {
        Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
        return interstitialAd.isLoaded();
    }

    public static void showInterstitialAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdConfig interstitialAdConfig = new InterstitialAdConfig();
                if (!interstitialAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
                // Placement is null when the JSON has no adPlacement key.
                interstitialAd.showAd(activity, interstitialAdConfig.adPlacement);
            }
        });
    }

    /**
     * Parsing only gates the destroy; nothing from the config is used after it.
     */
    public static void destroyInterstitialAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdConfig interstitialAdConfig = new InterstitialAdConfig();
                if (!interstitialAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
                interstitialAd.destroy();
            }
        });
    }

    // --------------------------------------------- RewardedInterstitial 广告 ---------------------------------------------

    public static void loadRewardedInterstitialAd(final Activity activity, final String jsonParams) {
        // Same flow as loadRewardAdV2, on the Yodo1MasRewardedInterstitialAd singleton, and it
        // includes a reward-earned event.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAdConfig rewardedInterstitialAdConfig = new RewardedInterstitialAdConfig();
                if (!rewardedInterstitialAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
                // Six callbacks, each tagged AdType.RewardedInterstitial. CODE_REWARD_EARNED comes
                // from onRewardedInterstitialAdEarned.
                rewardedInterstitialAd.setAdListener(new Yodo1MasRewardedInterstitialAdListener() {
                    @Override
                    public void onRewardedInterstitialAdLoaded(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.RewardedInterstitial, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdOpened(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdFailedToOpen(Yodo1MasRewardedInterstitialAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.RewardedInterstitial, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdClosed(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdEarned(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }
                });
                // Copied onto the singleton before loading; an omitted key resets it to false.
                rewardedInterstitialAd.autoDelayIfLoadFail = rewardedInterstitialAdConfig.autoDelayIfLoadFail;
                rewardedInterstitialAd.loadAd(activity);
            }
        });
    }

    /**
     * Read synchronously on the caller's thread so the boolean can be returned.
     */
    public static boolean isRewardedInterstitialAdLoaded() {
        Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
        return rewardedInterstitialAd.isLoaded();
    }

    public static void showRewardedInterstitialAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAdConfig rewardedInterstitialAdConfig = new RewardedInterstitialAdConfig();
                if (!rewardedInterstitialAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
                // Only adPlacement is taken from the JSON; when it is absent, null is passed.
                rewardedInterstitialAd.showAd(activity, rewardedInterstitialAdConfig.adPlacement);
            }
        });
    }

    /**
     * The destroy runs only when jsonParams parses, although none of its values is used.
     */
    public static void destroyRewardedInterstitialAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAdConfig rewardedInterstitialAdConfig = new RewardedInterstitialAdConfig();
                if (!rewardedInterstitialAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
                rewardedInterstitialAd.destroy();
            }
        });
    }

    /**
     * Same shape and parsing rules as RewardAdConfig, for rewarded interstitial calls.
     */
    public static class RewardedInterstitialAdConfig {
        public String adPlacement = null;
        public boolean autoDelayIfLoadFail = false;

        public boolean parseAdConfig(String jsonParams) {
            try {
                JsonObject data=JsonParser.parseString(jsonParams).getAsJsonObject();
                if (data == null) {
                    return false;
                }
                if (data.has("adPlacement")) {
                    adPlacement = data.get("adPlacement").getAsString();
                }
                if (data.has("autoDelayIfLoadFail")) {
                    autoDelayIfLoadFail = data.get("autoDelayIfLoadFail").getAsBoolean();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    // --------------------------------------------- AppOpen 广告 ---------------------------------------------

    public static void loadAppOpenAd(final Activity activity, final String jsonParams) {
        // Same flow as loadInterstitialAdV2, on the Yodo1MasAppOpenAd singleton, with
        // AdType.AppOpen on every event.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAdConfig appOpenAdConfig = new AppOpenAdConfig();
                if (!appOpenAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                Yodo1MasAppOpenAd appOpenAd = Yodo1MasAppOpenAd.getInstance();
                appOpenAd.setAdListener(new Yodo1MasAppOpenAdListener() {
                    @Override
                    public void onAppOpenAdLoaded(Yodo1MasAppOpenAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.AppOpen);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.AppOpen, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdOpened(Yodo1MasAppOpenAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.AppOpen);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd ad, Yodo1MasError error) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.AppOpen, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdClosed(Yodo1MasAppOpenAd ad) {
                        Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.AppOpen);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
                    }
                });
                // Applied before loadAd, so each load uses the value from its own JSON, or false
                // when the key is missing.
                appOpenAd.autoDelayIfLoadFail = appOpenAdConfig.autoDelayIfLoadFail;
                appOpenAd.loadAd(activity);
            }
        });
    }

    /**
     * Synchronous, like the other isLoaded checks, because it returns a value.
     */
    public static boolean isAppOpenAdLoaded() {
        Yodo1MasAppOpenAd appOpenAd = Yodo1MasAppOpenAd.getInstance();
        return appOpenAd.isLoaded();
    }

    public static void showAppOpenAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAdConfig appOpenAdConfig = new AppOpenAdConfig();
                if (!appOpenAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasAppOpenAd appOpenAd = Yodo1MasAppOpenAd.getInstance();
                // Placement is null when adPlacement is missing from the JSON.
                appOpenAd.showAd(activity, appOpenAdConfig.adPlacement);
            }
        });
    }

    /**
     * A parse failure skips the destroy; otherwise the config's values are not read.
     */
    public static void destroyAppOpenAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAdConfig appOpenAdConfig = new AppOpenAdConfig();
                if (!appOpenAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                Yodo1MasAppOpenAd appOpenAd = Yodo1MasAppOpenAd.getInstance();
                appOpenAd.destroy();
            }
        });
    }

    /**
     * Same shape and parsing rules as RewardAdConfig, for app open ad calls.
     */
    public static class AppOpenAdConfig {
        public String adPlacement = null;
        public boolean autoDelayIfLoadFail = false;

        public boolean parseAdConfig(String jsonParams) {
            try {
                JsonObject data=JsonParser.parseString(jsonParams).getAsJsonObject();
                if (data == null) {
                    return false;
                }
                if (data.has("adPlacement")) {
                    adPlacement = data.get("adPlacement").getAsString();
                }
                if (data.has("autoDelayIfLoadFail")) {
                    autoDelayIfLoadFail = data.get("autoDelayIfLoadFail").getAsBoolean();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

// --------------------------------------------- Native 广告 ---------------------------------------------

    private static Yodo1MasNativeAdView getNativeAdView(String indexId) {
        // Returns null for an empty map, a null or empty indexId, or a key that is not found.
        // Otherwise it returns the view stored under indexId.
        if (nativeViews.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(indexId)) {
            return null;
        }
        // Scans key by key and skips empty keys, so an entry stored under "" can never be found
        // here. Keys in a HashMap are unique, so at most one key can match.
        for (String key : nativeViews.keySet()) {
            if (key.isEmpty()) continue;
            if (key.equals(indexId)) {
                return nativeViews.get(key);
            }
        }
        return null;
    }

    /**
     * Reverse lookup that compares each stored view with equals. It returns null once
     * destroyNativeAd has removed the view, and the listener's put then leaves indexId out of the
     * event.
     */
    private static String getNativeIndexId(Yodo1MasNativeAdView nativeAdView) {
        if (nativeAdView == null) {
            return null;
        }
        for (String key : nativeViews.keySet()) {
            Yodo1MasNativeAdView storedView = nativeViews.get(key);
            if (storedView == null) continue;

            if (storedView.equals(nativeAdView)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Per-call native ad options. The layout values all default to 0 and are handed as a whole to
     * Yodo1MasNativeUtil.addNativeView, which decides how they are used.
     */
    public static class NativeAdConfig {
        public int position = 0;
        public int offsetX = 0;
        public int offsetY = 0;
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;
        public String adPlacement = null;
        public String indexId = null;
        public String backgroundColor = null;

        public boolean parseAdConfig(String jsonParams) {
            try {
                JsonObject data=JsonParser.parseString(jsonParams).getAsJsonObject();
                if (data == null) {
                    return false;
                }
                if (data.has("position")) {
                    position = data.get("position").getAsInt();
                }
                if (data.has("offsetX")) {
                    offsetX = data.get("offsetX").getAsInt();
                }
                if (data.has("offsetY")) {
                    offsetY = data.get("offsetY").getAsInt();
                }
                if (data.has("x")) {
                    x = data.get("x").getAsInt();
                }
                if (data.has("y")) {
                    y = data.get("y").getAsInt();
                }
                if (data.has("width")) {
                    width = data.get("width").getAsInt();
                }
                if (data.has("height")) {
                    height = data.get("height").getAsInt();
                }
                if (data.has("adPlacement")) {
                    adPlacement = data.get("adPlacement").getAsString();
                }
                // A missing indexId becomes "default", so every call that omits it works on the
                // same view.
                if (data.has("indexId")) {
                    indexId = data.get("indexId").getAsString();
                } else {
                    indexId = "default";
                }
                if (data.has("backgroundColor")) {
                    backgroundColor = data.get("backgroundColor").getAsString();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Creates, or reuses, the native view for indexId, loads it, and places it through
     * Yodo1MasNativeUtil. The creation and the map entry both happen on the UI thread, inside the
     * runnable.
     */
    public static void loadNativeAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                // A view already stored under this indexId is reused as it is. Its background
                // color, placement and listener were fixed when it was created, so new values in
                // this JSON are ignored until destroyNativeAd removes it.
                Yodo1MasNativeAdView nativeAdView = getNativeAdView(nativeAdConfig.indexId);
                if (nativeAdView == null) {
                    nativeAdView = new Yodo1MasNativeAdView(activity);
                    if (!TextUtils.isEmpty(nativeAdConfig.backgroundColor)) {
                        nativeAdView.setAdBackgroundColor(nativeAdConfig.backgroundColor);
                    }
                    if (!TextUtils.isEmpty(nativeAdConfig.adPlacement)) {
                        nativeAdView.setAdPlacement(nativeAdConfig.adPlacement);
                    }
                    // Only load success and load failure are reported. Each event gains an indexId
                    // so Unity can tell several native views apart.
                    nativeAdView.setAdListener(new Yodo1MasNativeAdListener() {
                        @Override
                        public void onNativeAdLoaded(Yodo1MasNativeAdView nativeAdView) {
                            Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Native);
                            JSONObject jsonObject = event.getJSONObject();
                            try {
                                // The key is looked up at callback time. If the view is no longer
                                // in nativeViews, the lookup gives null, and org.json's put with a
                                // null value leaves indexId out of the message.
                                jsonObject.put("indexId", getNativeIndexId(nativeAdView));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, jsonObject.toString());
                        }

                        @Override
                        public void onNativeAdFailedToLoad(Yodo1MasNativeAdView nativeAdView, Yodo1MasError error) {
                            Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Native, error);
                            JSONObject jsonObject = event.getJSONObject();
                            try {
                                jsonObject.put("indexId", getNativeIndexId(nativeAdView));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, jsonObject.toString());
                        }
                    });

                    // Stored before loadAd runs, so the reverse lookup in the listener can find
                    // the key even for a callback raised during the load.
                    nativeViews.put(nativeAdConfig.indexId, nativeAdView);
                }
                // Runs for new and reused views alike, so calling loadNativeAd again reloads the
                // same view and passes it to addNativeView again. Unlike showNativeAd, there is no
                // parent check here.
                nativeAdView.loadAd();
                Yodo1MasNativeUtil.addNativeView(activity, nativeAdView, nativeAdConfig);
            }
        });
    }

    public static void showNativeAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                // show never creates a view: an indexId that was never loaded, or has been
                // destroyed, returns without any event.
                Yodo1MasNativeAdView nativeAdView = getNativeAdView(nativeAdConfig.indexId);
                if (nativeAdView == null) {
                    return;
                }
                // A view that already has a parent stays where it is, so a show with new
                // coordinates has no effect until hideNativeAd detaches it.
                if (nativeAdView.getParent() != null) {
                    return;
                }

                Yodo1MasNativeUtil.addNativeView(activity, nativeAdView, nativeAdConfig);
            }
        });
    }

    public static void hideNativeAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }

                // hide leaves the view loaded and in nativeViews, so a later showNativeAd with the
                // same indexId can attach it again.
                Yodo1MasNativeAdView nativeAdView = getNativeAdView(nativeAdConfig.indexId);
                if (nativeAdView == null) {
                    return;
                }

                Yodo1MasNativeUtil.removeNativeView(nativeAdView);
            }
        });
    }

    public static void destroyNativeAd(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasNativeAdView nativeAdView = getNativeAdView(nativeAdConfig.indexId);
                if (nativeAdView == null) {
                    return;
                }
                // The view is detached first, then destroyed, then dropped from the map. Once the
                // key is gone, a later loadNativeAd with this indexId builds a fresh view.
                Yodo1MasNativeUtil.removeNativeView(nativeAdView);
                nativeAdView.destroy();
                nativeViews.remove(nativeAdConfig.indexId);
            }
        });
    }

    // --------------------------------------------- 横幅广告 ---------------------------------------------

    private static final Yodo1Mas.BannerListener bannerListener = new Yodo1Mas.BannerListener() {
        // Legacy-path banner listener: each callback logs its name and forwards the SDK-built
        // event JSON under FLAG_AD_EVENT.
        @Override
        public void onAdOpened(Yodo1MasAdEvent event) {
            Yodo1MasLog.d(TAG, "bannerListener onAdOpened");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

        @Override
        public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {
            Yodo1MasLog.d(TAG, "bannerListener onAdError");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

        @Override
        public void onAdClosed(Yodo1MasAdEvent event) {
            Yodo1MasLog.d(TAG, "bannerListener onAdClosed");
            sendMessage(FLAG_AD_EVENT, gameObject, methodName, event.getJSONObject().toString());
        }

    };

    /**
     * 判断横幅广告是否可用
     */
    @Deprecated
    public static boolean isBannerAdLoaded() {
        // Legacy check; it asks the SDK singleton directly, on the caller's thread.
        return Yodo1Mas.getInstance().isBannerAdLoaded();
    }

    /**
     * 播放横幅广告
     */
    @Deprecated
    public static void showBannerAd(final Activity activity) {
        // Legacy show with no arguments beyond the activity; placement and alignment are left to
        // the SDK.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showBannerAd(activity);
            }
        });
    }

    /**
     * 播放横幅广告
     */
    @Deprecated
    public static void showBannerAd(final Activity activity, final String position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showBannerAd(activity, position);
            }
        });
    }

    /**
     * 播放横幅广告
     */
    @Deprecated
    public static void showBannerAd(final Activity activity, final int align) {
        // align is passed through unchanged; it is not interpreted in this class.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showBannerAd(activity, align);
            }
        });
    }

    /**
     * 播放横幅广告
     */
    @Deprecated
    public static void showBannerAd(final Activity activity, final int align, final int xInPixels, final int yInPixels) {
        // The pixel offsets go to the SDK together with align, untouched.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showBannerAd(activity, align, xInPixels, yInPixels);
            }
        });
    }

    /**
     * 播放横幅广告
     */
    @Deprecated
    public static void showBannerAd(final Activity activity, final String position, final int align, final int xInPixels, final int yInPixels) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().showBannerAd(activity, position, align, xInPixels, yInPixels);
            }
        });
    }

    /**
     * 不播放横幅广告
     */
    @Deprecated
    public static void dismissBannerAd(final Activity activity) {
        // Legacy dismiss without arguments; the overload below passes an explicit destroy flag
        // instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Mas.getInstance().dismissBannerAd();
            }
        });
    }

    /**
     * 不播放横幅广告
     */
    @Deprecated
    public static void dismissBannerAd(final Activity activity, final boolean destroy) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The destroy flag is forwarded as is. What it changes is decided inside the SDK.
                Yodo1Mas.getInstance().dismissBannerAd(destroy);
            }
        });
    }

    /**
     * Same rules as getNativeAdView: an empty map, a null or empty indexId, or a missing key gives
     * null.
     */
    private static Yodo1MasBannerAdView getBannerAdView(String indexId) {
        if (bannerViews.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(indexId)) {
            return null;
        }
        for (String key : bannerViews.keySet()) {
            if (key.isEmpty()) continue;
            if (key.equals(indexId)) {
                return bannerViews.get(key);
            }
        }
        return null;
    }

    /**
     * Reverse lookup by equals over bannerViews. It gives null once the view has been removed, so
     * the event then carries no indexId.
     */
    private static String getBannerIndexId(Yodo1MasBannerAdView bannerAdView) {
        if (bannerAdView == null) {
            return null;
        }
        for (String key : bannerViews.keySet()) {
            Yodo1MasBannerAdView storedView = bannerViews.get(key);
            if (storedView == null) continue;

            if (storedView.equals(bannerAdView)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Per-call banner options. Size defaults to Banner, adPosition to 34 and the custom
     * coordinates to 0. Each call starts again from these defaults.
     */
    public static class BannerAdConfig {
        public Yodo1MasBannerAdSize adSize = Yodo1MasBannerAdSize.Banner;
        public int adPosition = 34;
        public int customAdPositionX = 0;
        public int customAdPositionY = 0;
        public String adPlacement = null;
        public String indexId = null;

        public boolean parseAdConfig(String jsonParams) {
            try {
                JsonObject data=JsonParser.parseString(jsonParams).getAsJsonObject();
                if (data == null) {
                    return false;
                }
                // The number is matched against each size's getValue(). A value equal to
                // LargeBanner.getValue() picks LargeBanner, for example, while an unknown number
                // falls back to Banner, as a missing key does through the field default.
                if (data.has("adSize")) {
                    int sizeValue = data.get("adSize").getAsInt();
                    if (sizeValue == Yodo1MasBannerAdSize.Banner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.Banner;
                    } else if (sizeValue == Yodo1MasBannerAdSize.LargeBanner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.LargeBanner;
                    } else if (sizeValue == Yodo1MasBannerAdSize.IABMediumRectangle.getValue()) {
                        adSize = Yodo1MasBannerAdSize.IABMediumRectangle;
                    } else if (sizeValue == Yodo1MasBannerAdSize.SmartBanner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.SmartBanner;
                    } else if (sizeValue == Yodo1MasBannerAdSize.AdaptiveBanner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.AdaptiveBanner;
                    } else {
                        adSize = Yodo1MasBannerAdSize.Banner;
                    }
                }
                if (data.has("adPosition")) {
                    adPosition = data.get("adPosition").getAsInt();
                }
                if (data.has("customAdPositionX")) {
                    customAdPositionX = data.get("customAdPositionX").getAsInt();
                }
                if (data.has("customAdPositionY")) {
                    customAdPositionY = data.get("customAdPositionY").getAsInt();
                }
                if (data.has("adPlacement")) {
                    adPlacement = data.get("adPlacement").getAsString();
                }
                // A missing indexId becomes "default", so calls without it share one banner view.
                if (data.has("indexId")) {
                    indexId = data.get("indexId").getAsString();
                } else {
                    indexId = "default";
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Creates, or reuses, the banner view for indexId, loads it, then places it on screen through
     * Yodo1MasBannerUtil.
     */
    public static void loadBannerAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                // A reused view keeps the size, placement and listener it was created with; new
                // values for them in the JSON are ignored until destroyBannerAdV2 removes it.
                Yodo1MasBannerAdView bannerView = getBannerAdView(bannerAdConfig.indexId);
                if (bannerView == null) {
                    bannerView = new Yodo1MasBannerAdView(activity);
                    bannerView.setAdSize(bannerAdConfig.adSize);
                    if (!TextUtils.isEmpty(bannerAdConfig.adPlacement)) {
                        bannerView.setAdPlacement(bannerAdConfig.adPlacement);
                    }
                    // Load, load failure, open and open failure are reported with AdType.Banner
                    // and the view's indexId; close is not.
                    bannerView.setAdListener(new Yodo1MasBannerAdListener() {

                        @Override
                        public void onBannerAdLoaded(Yodo1MasBannerAdView bannerAdView) {
                            Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Banner);
                            JSONObject jsonObject = event.getJSONObject();
                            try {
                                // The key is looked up when the callback fires. If the view has
                                // already left bannerViews, the key is null and indexId is left
                                // out of the message.
                                jsonObject.put("indexId", getBannerIndexId(bannerAdView));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, jsonObject.toString());
                        }

                        @Override
                        public void onBannerAdFailedToLoad(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
                            Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Banner, error);
                            JSONObject jsonObject = event.getJSONObject();
                            try {
                                jsonObject.put("indexId", getBannerIndexId(bannerAdView));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, jsonObject.toString());
                        }

                        @Override
                        public void onBannerAdOpened(Yodo1MasBannerAdView bannerAdView) {
                            Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Banner);
                            JSONObject jsonObject = event.getJSONObject();
                            try {
                                jsonObject.put("indexId", getBannerIndexId(bannerAdView));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, jsonObject.toString());
                        }

                        @Override
                        public void onBannerAdFailedToOpen(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
                            Yodo1MasAdEvent event = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Banner, error);
                            JSONObject jsonObject = event.getJSONObject();
                            try {
                                jsonObject.put("indexId", getBannerIndexId(bannerAdView));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, jsonObject.toString());
                        }

                        // The body is empty, so a banner close on this path never reaches Unity.
                        @Override
                        public void onBannerAdClosed(Yodo1MasBannerAdView bannerAdView) {

                        }
                    });

                    // Stored before loadAd, so the reverse lookup in the callbacks can find the
                    // key from the first event on.
                    bannerViews.put(bannerAdConfig.indexId, bannerView);
                }
                // Runs on every call, for new and reused views, so calling loadBannerAdV2 again
                // reloads the view and places it again.
                bannerView.loadAd();

                // Custom coordinates are used here when either X or Y is positive. adPosition is
                // used only when both are zero or less. For example, X=100 and Y=0 puts the banner
                // at the custom point with align 9, as showBannerAdV2 does with the same JSON.
                if (bannerAdConfig.customAdPositionX <= 0 && bannerAdConfig.customAdPositionY <= 0) {
                    Yodo1MasBannerUtil.addBannerView(activity, bannerView, bannerAdConfig.adPosition);
                } else {
                    Yodo1MasBannerUtil.addBannerView(activity, bannerView, 9, bannerAdConfig.customAdPositionX, bannerAdConfig.customAdPositionY);
                }
            }
        });
    }

    /**
     * Places a banner already loaded under indexId. It never loads or creates one, and unlike
     * showNativeAd it has no parent check, so an attached view is left to
     * Yodo1MasBannerUtil.addBannerView.
     */
    public static void showBannerAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasBannerAdView bannerView = getBannerAdView(bannerAdConfig.indexId);
                if (bannerView == null) {
                    return;
                }
                // Either coordinate being positive selects the custom point, the same test that
                // loadBannerAdV2 uses, so the same JSON places a banner alike on load and on show.
                if (bannerAdConfig.customAdPositionX > 0 || bannerAdConfig.customAdPositionY > 0) {
                    Yodo1MasBannerUtil.addBannerView(activity, bannerView, 9, bannerAdConfig.customAdPositionX, bannerAdConfig.customAdPositionY);
                } else {
                    Yodo1MasBannerUtil.addBannerView(activity, bannerView, bannerAdConfig.adPosition);
                }
            }
        });
    }

    /**
     * hide keeps the banner loaded and in bannerViews, so showBannerAdV2 can place it again
     * without a new load.
     */
    public static void hideBannerAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasBannerAdView bannerView = getBannerAdView(bannerAdConfig.indexId);
                if (bannerView == null) {
                    return;
                }
                Yodo1MasBannerUtil.removeBannerView(bannerView);
            }
        });
    }

    /**
     * Detaches the view, destroys it, and removes its key in that order. A later load with the
     * same indexId then starts from a new view.
     */
    public static void destroyBannerAdV2(final Activity activity, final String jsonParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(jsonParams)) {
                    return;
                }
                Yodo1MasBannerAdView bannerView = getBannerAdView(bannerAdConfig.indexId);
                if (bannerView == null) {
                    return;
                }
                Yodo1MasBannerUtil.removeBannerView(bannerView);
                bannerView.destroy();
                bannerViews.remove(bannerAdConfig.indexId);
            }
        });
    }

    /**
     * 获取横幅广告在对应align的屏幕底/中/顶上的实际高度
     */
    public static float getBannerHeightInPixels(int align) {
        // Delegates to Yodo1MasBannerUtil. The Pixels getters return a float and the plain getters
        // an int, each for the given align.
        return Yodo1MasBannerUtil.getBannerHeightInPixels(align);
    }

    /**
     * 获取横幅广告在对应align的屏幕底/中/顶上的实际宽度
     */
    public static float getBannerWidthInPixels(int align) {
        return Yodo1MasBannerUtil.getBannerWidthInPixels(align);
    }

    /**
     * 获取横幅广告在对应align的屏幕底/中/顶上的开发者设置的实际高度
     */
    public static int getBannerHeight(int align) {
        // Same delegation as the Pixels variants above, returning an int for the given align.
        return Yodo1MasBannerUtil.getBannerHeight(align);
    }

    /**
     * 获取横幅广告在对应align的屏幕底/中/顶上的开发者设置的实际宽度
     */
    public static int getBannerWidth(int align) {
        return Yodo1MasBannerUtil.getBannerWidth(align);
    }

}
