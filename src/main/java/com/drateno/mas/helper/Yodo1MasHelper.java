/*
 * Acts as the SDK's single core object, from init to the running network adapters. init runs on
 * the main thread. It records the app key and activity, hooks activity and process lifecycle
 * events, and may show the privacy dialog. It then fetches the ad config over OkHttp. The response
 * is handed back to the main thread in dealWithGetAdConfigResponse. That method turns the config's
 * network list and waterfalls into one reflected adapter per network code, each filled with ad ids
 * and started. Ad objects later ask the getAdaptersFor methods for adapters in config order. The
 * adapters map is changed and read on the main thread, where lifecycle events are also passed on
 * to every adapter.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.helper.model.Yodo1MasNetworkWaterfall;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.utils.Yodo1MasSPUtils;
import com.drateno.mas.utils.Yodo1MasTrackCustomSDKUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's core: keeps the app key, the activity and the privacy state, fetches the ad config at
 * init, starts one network adapter per network the config names and hands them to the ad objects.
 */
public class Yodo1MasHelper implements LifecycleObserver {
    private static final String TAG = "[Yodo1MasHelper]";

    /**
     * The nested holder class is loaded on first use, so the single instance is created lazily and
     * safely across threads.
     */
    private static final class HelperHolder {
        static final Yodo1MasHelper helper = new Yodo1MasHelper();
    }

    public static Yodo1MasHelper getInstance() {
        return HelperHolder.helper;
    }

    private Yodo1MasHelper() {
    }

    /**
     * True after initMas: the game drives the ad objects itself and the legacy helpers stay out.
     */
    public boolean isUseNewApi = false;

    /**
     * Used to rerun the public entry points on the main thread and to post failure callbacks
     * there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Network adapters by advert code, in the order the config names them. */
    private final Map<String, Yodo1MasAdapterBase> adapters = new LinkedHashMap<>();
    /**
     * The last config that parsed as valid. It stays null until the first one, so getWaterfalls
     * returns empty lists and getAdTimesSetting returns null.
     */
    private Yodo1MasInitData initData;
    /**
     * Lifecycle callbacks are registered on this application. It changes only when init sees a
     * different Application.
     */
    private Application application;
    private Activity currentActivity;
    private String appKey;
    /**
     * Volatile because it is written on the main thread, while isInit may be read from others.
     */
    private volatile boolean init;
    private boolean fullScreenAdShowing;
    /**
     * Keeps the process-lifecycle observer from being added more than once across repeated init
     * calls.
     */
    private boolean observing;
    private boolean skipStart;
    private Yodo1Mas.AppStatusListener appStatusListener;
    private Yodo1MasAdBuildConfig adBuildConfig;

    public void setAppStatusListener(Yodo1Mas.AppStatusListener listener) {
        this.appStatusListener = listener;
    }

    /**
     * Runs on the main thread. A missing app key fails at once; otherwise, after the user privacy
     * dialog when the build config asks for it, the ad config is fetched from the config server
     * and applied by dealWithGetAdConfigResponse.
     */
    public void init(Activity activity, String appKey, Yodo1Mas.InitListener listener) {
        // Reposts the whole call and returns, so the body only runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> init(activity, appKey, listener));
            return;
        }
        this.appKey = appKey;
        this.currentActivity = activity;
        // Registering only when the application differs keeps repeated init calls from adding the
        // same callbacks twice.
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        Yodo1MasSPUtils.getInstance(application);
        Yodo1MasAdReportHelper.getInstance().retrySendReport();
        // isDebug reads meta-data through the application field, so it has to come after the field
        // is set above.
        boolean isDebug = isDebug();
        Yodo1MasLog.setDebug(isDebug);
        if (!observing) {
            observing = true;
            // Adding the observer replays ON_START when the app is already in the foreground;
            // that is not a return to the foreground.
            skipStart = true;
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            // Cleared at once, so every later ON_START reaches appStatusListener.
            skipStart = false;
        }

        // The key is checked after the lifecycle hooks are in place, so a failed init still leaves
        // them registered. It fails with -600002.
        if (TextUtils.isEmpty(appKey)) {
            initFailed(listener, new Yodo1MasError(-600002, "The app key is empty"));
            return;
        }

        // The fetch runs only from the privacy callback. setAdBuildConfig must be called before
        // init to change how the dialog is handled.
        Yodo1MasPrivacy.getInstance().askOnce(activity, adBuildConfig, () -> fetchAdConfig(activity, appKey, isDebug, listener));
    }

    private void fetchAdConfig(Activity activity, String appKey, boolean isDebug, Yodo1Mas.InitListener listener) {
        // Each fetch uses a new client, and the callbacks arrive on an OkHttp background thread.
        // That is why dealWithGetAdConfigResponse moves itself to the main thread.
        new OkHttpClient().newCall(Yodo1MasAdConfigCheckHelper.getInstance()
                .buildAdConfigRequest(appKey, getSdkVersion(), getAppVersion(activity), getGaid()))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // A transport failure, such as no connection, ends init with -100000.
                        initFailed(listener, new Yodo1MasError(-100000, "Failed to get the ad config: " + e.getMessage()));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        ResponseBody body = response.body();
                        // The body can be read only once, so it is kept in json. The same string
                        // feeds both the error message and the parser.
                        String json = body != null ? body.string() : null;
                        // A non-200 code or an empty body fails with -100501. For example, a 503
                        // with body "busy" gives the message ending in "response code: 503 busy".
                        if (response.code() != 200 || TextUtils.isEmpty(json)) {
                            initFailed(listener, new Yodo1MasError(-100501, "Failed to get the ad config, response code: " + response.code() + " " + json));
                            return;
                        }
                        // Manifest meta-data that defaults to false. In the code shown here it is
                        // only logged.
                        boolean isSoundAnalytics = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.Config", false);
                        dealWithGetAdConfigResponse(activity, json, isDebug, isSoundAnalytics, listener, getPackageName(activity));
                    }
                });
    }

    private void initFailed(Yodo1Mas.InitListener listener, Yodo1MasError error) {
        Yodo1MasLog.e(TAG, "init failed: " + error);
        // The failure callback is posted to the main thread. With a null listener the error is
        // only logged.
        if (listener != null) handler.post(() -> listener.onMasInitFailed(error));
    }

    /**
     * Applies an ad config (at init, and again when the 4-hourly check finds a new one): creates
     * and starts the adapter of each network it names, fills their ad ids from the waterfalls,
     * hands them the privacy set so far, then marks the SDK ready, tells the waiting ad objects and calls the listener. In debug, a
     * bundled Yodo1MasConfig.json asset takes the place of the server's config.
     */
    public void dealWithGetAdConfigResponse(Activity activity, String adConfig, boolean isDebug, boolean isSoundAnalytics, Yodo1Mas.InitListener listener, String channel) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> dealWithGetAdConfigResponse(activity, adConfig, isDebug, isSoundAnalytics, listener, channel));
            return;
        }
        // A config that fails to parse, or has no ad_network_config, fails with -100501. The
        // adapters already running are kept, because the reset comes after this check.
        Yodo1MasInitData data = Yodo1MasUtils.formatInitDataFromJson(activity, adConfig, true, isDebug);
        if (data == null || data.ad_network_config == null) {
            initFailed(listener, new Yodo1MasError(-100501, "The ad config is invalid"));
            return;
        }
        Yodo1MasLog.d(TAG, "dealWithGetAdConfigResponse: channel " + channel + ", analytics " + isSoundAnalytics);
        // Old adapters are reset and dropped before initData is replaced. This runs synchronously
        // here because we are already on the main thread.
        resetAllAdsAdapters();
        initData = data;

        // The map keeps insertion order: networks in mediation_list first, then networks found
        // only in waterfalls, with null info. For example, mediation_list [A, B] and a reward
        // waterfall [C, A] give A, B, C, where C has no app id or key.
        Map<String, Yodo1MasInitMediationAdapterInfo> networks = new LinkedHashMap<>();
        if (data.init_config != null && data.init_config.mediation_list != null) {
            for (Yodo1MasInitMediationAdapterInfo info : data.init_config.mediation_list) {
                // A name listed twice keeps its first position, but the later entry's info
                // replaces the earlier one.
                networks.put(info.name, info);
            }
        }
        for (Yodo1Mas.AdType adType : Yodo1Mas.AdType.values()) {
            for (Yodo1MasNetworkWaterfall waterfall : getWaterfalls(adType)) {
                // The check stops a waterfall-only mention from overwriting mediation_list info
                // with null.
                if (!networks.containsKey(waterfall.network)) networks.put(waterfall.network, null);
            }
        }
        for (Map.Entry<String, Yodo1MasInitMediationAdapterInfo> network : networks.entrySet()) {
            String code = network.getKey();
            // A network the build cannot create is skipped. It gets no adapter, even though its
            // waterfalls stay in initData.
            Yodo1MasAdapterBase adapter = createAdapter(code);
            if (adapter == null) {
                Yodo1MasLog.d(TAG, "the adapter of " + code + " is not in this build");
                continue;
            }
            Yodo1MasInitMediationAdapterInfo info = network.getValue();
            String appId = info != null ? info.app_id : null;
            String appKey = info != null ? info.app_key : null;
            // Every ad-id list is filled before initSDK, so an adapter starts with its full
            // placements.
            adapter.mediationName = code;
            addAdIds(adapter.rewardAdIds, code, Yodo1Mas.AdType.Reward, appId, appKey);
            addAdIds(adapter.interstitialAdIds, code, Yodo1Mas.AdType.Interstitial, appId, appKey);
            addAdIds(adapter.bannerAdIds, code, Yodo1Mas.AdType.Banner, appId, appKey);
            addAdIds(adapter.nativeAdIds, code, Yodo1Mas.AdType.Native, appId, appKey);
            addAdIds(adapter.rewardedInterstitialAdIds, code, Yodo1Mas.AdType.RewardedInterstitial, appId, appKey);
            addAdIds(adapter.appOpenAdIds, code, Yodo1Mas.AdType.AppOpen, appId, appKey);
            // The adapter is put in the map before initSDK, so getAdapter and the lifecycle
            // callbacks can find it while it starts.
            adapters.put(code, adapter);
            adapter.initSDK(activity, new Yodo1MasAdapterBase.Config(code, appId, appKey,
                    data.init_config != null ? data.init_config.amazon : null), adapterInitCallback);
        }

        // Runs after all adapters exist, so each new one receives the privacy choices made before
        // init.
        updatePrivacy();
        Yodo1MasAdConfigCheckHelper.getInstance().saveAdConfig(adConfig);
        // Set once every adapter has been started, but without waiting for their init callbacks.
        // It is set before the broadcast and the listener, so their handlers already see isInit as
        // true.
        init = true;
        application.sendBroadcast(new Intent("action_sdk_initialized"));
        // A banner request that arrived before init is waiting for this flag. It is cleared and
        // the banner load is retried once.
        if (Yodo1MasBannerHelper.getInstance().isKeepCheckingV2()) {
            Yodo1MasBannerHelper.getInstance().setKeepCheckingV2(false);
            Yodo1MasBannerHelper.getInstance().checkingLoadBannerAd();
        }
        if (listener != null) listener.onMasInitSuccessful();
    }

    /**
     * Only logs the result, so a network that fails to start does not affect init or the success
     * callback.
     */
    private final Yodo1MasAdapterBase.InitCallback adapterInitCallback = new Yodo1MasAdapterBase.InitCallback() {
        @Override
        public void onAdapterInitSuccessful(String name) {
            Yodo1MasLog.d(TAG, "network initialized: " + name);
        }

        @Override
        public void onAdapterInitFailed(String name, Yodo1MasError error) {
            Yodo1MasLog.e(TAG, "network " + name + " failed to initialize: " + error);
        }
    };

    /**
     * The adapter class of an advert code, by the code-to-class table of
     * Yodo1MasTrackCustomSDKUtil; null when the build does not hold it.
     */
    private Yodo1MasAdapterBase createAdapter(String code) {
        // Codes missing from the code-to-class table give null without any reflection.
        String path = Yodo1MasTrackCustomSDKUtil.getFullNetworks().get(code);
        if (path == null) return null;
        try {
            // The class name is the mediation package plus the table's path, and newInstance needs
            // a public no-argument constructor. Any Exception or LinkageError, for example a
            // missing network library, gives null so that network is skipped.
            Object adapter = Class.forName("com.drateno.mas.mediation." + path).newInstance();
            // An object of any other type is dropped, not cast.
            return adapter instanceof Yodo1MasAdapterBase ? (Yodo1MasAdapterBase) adapter : null;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private void addAdIds(List<Yodo1MasAdapterBase.AdId> adIds, String code, Yodo1Mas.AdType adType, String appId, String appKey) {
        for (Yodo1MasNetworkWaterfall waterfall : getWaterfalls(adType)) {
            // TextUtils.equals tolerates a null network. Waterfalls of other networks, or with
            // null placements, add nothing.
            if (!TextUtils.equals(code, waterfall.network) || waterfall.placements == null) continue;
            for (Yodo1MasNetworkPlacement placement : waterfall.placements) {
                // Adds one AdId per placement of every matching waterfall. Two waterfalls of the
                // same network for one type both add their placements.
                adIds.add(new Yodo1MasAdapterBase.AdId(code, appId, appKey, placement.network_code, placement, null));
            }
        }
    }

    /**
     * Maps an ad type to its key in ad_times_setting. Native uses "native_ad", and the default
     * branch covers AppOpen.
     */
    private static String configKey(Yodo1Mas.AdType adType) {
        switch (adType) {
            case Reward:
                return "reward";
            case Interstitial:
                return "interstitial";
            case Banner:
                return "banner";
            case Native:
                return "native_ad";
            case RewardedInterstitial:
                return "rewarded_interstitial";
            default:
                return "app_open";
        }
    }

    private List<Yodo1MasNetworkWaterfall> getWaterfalls(Yodo1Mas.AdType adType) {
        Yodo1MasNetworkConfig config = initData != null ? initData.ad_network_config : null;
        List<Yodo1MasNetworkWaterfall> waterfalls = null;
        if (config != null) {
            switch (adType) {
                case Reward:
                    waterfalls = config.reward;
                    break;
                case Interstitial:
                    waterfalls = config.interstitial;
                    break;
                case Banner:
                    waterfalls = config.banner;
                    break;
                case Native:
                    waterfalls = config.native_ad;
                    break;
                case RewardedInterstitial:
                    waterfalls = config.rewarded_interstitial;
                    break;
                default:
                    waterfalls = config.app_open;
            }
        }
        // Never returns null, so callers can loop over the result with no checks. The list is
        // empty before a config or when the type has no waterfalls.
        return waterfalls != null ? waterfalls : Collections.emptyList();
    }

    public boolean isInit() {
        return init;
    }

    public boolean isAdsConfigured(Yodo1Mas.AdType adType) {
        // True when the config has any waterfall for the type, even if no adapter for it could be
        // built.
        return !getWaterfalls(adType).isEmpty();
    }

    public Yodo1MasAdTimesSetting getAdTimesSetting(Yodo1Mas.AdType adType) {
        Yodo1MasNetworkConfig config = initData != null ? initData.ad_network_config : null;
        // Null before a config is applied, when it has no settings, or when the type's key has no
        // entry.
        if (config == null || config.ad_times_setting == null) return null;
        return config.ad_times_setting.get(configKey(adType));
    }

    public Yodo1MasAdapterBase getAdapter(String networkName) {
        // Looks up by the network code from the config. Gives null before init or when that
        // network is not in the build.
        return adapters.get(networkName);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForReward() {
        return adaptersWithIds(adapter -> adapter.rewardAdIds);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForInterstitial() {
        return adaptersWithIds(adapter -> adapter.interstitialAdIds);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForBanner() {
        return adaptersWithIds(adapter -> adapter.bannerAdIds);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForNative() {
        return adaptersWithIds(adapter -> adapter.nativeAdIds);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForRewardedInterstitial() {
        return adaptersWithIds(adapter -> adapter.rewardedInterstitialAdIds);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForAppOpenAd() {
        return adaptersWithIds(adapter -> adapter.appOpenAdIds);
    }

    /** The adapters that the config gives ad ids of one type. */
    private List<Yodo1MasAdapterBase> adaptersWithIds(Function<Yodo1MasAdapterBase, List<Yodo1MasAdapterBase.AdId>> adIds) {
        // Returns a new list each call, in the config's network order, with only adapters holding
        // at least one id of the type.
        List<Yodo1MasAdapterBase> list = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : adapters.values()) if (!adIds.apply(adapter).isEmpty()) list.add(adapter);
        return list;
    }

    /**
     * Drops every network adapter before a changed config is applied again (on the main thread,
     * where the adapters are used).
     */
    public void resetAllAdsAdapters() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::resetAllAdsAdapters);
            return;
        }
        // Each adapter clears its own ads before the map is emptied. Until a config is applied
        // again, the getAdaptersFor methods return empty lists.
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.resetAds();
        }
        adapters.clear();
    }

    /**
     * When the last full-screen ad closes and a changed config is waiting, it is applied now.
     */
    public void updateFullScreenAdState(Activity activity, boolean showing) {
        fullScreenAdShowing = showing;
        // A changed config waits while a full-screen ad is on screen. It is applied only when the
        // ad reports it has closed.
        if (!showing && Yodo1MasAdConfigCheckHelper.getInstance().isWaitingForReset()) {
            Yodo1MasAdConfigCheckHelper.getInstance().resetAdsAfterAdShowEnd(activity);
        }
    }

    public boolean isFullScreenAdShowing() {
        return fullScreenAdShowing;
    }

    /**
     * The process-wide ON_START, meaning the app has come to the foreground. It is ignored during
     * the replay that happens when the observer is added.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onApplicationEnterForeground() {
        if (skipStart) return;
        Yodo1MasLog.d(TAG, "onApplicationEnterForeground");
        if (appStatusListener != null) appStatusListener.onApplicationEnterForeground();
    }

    /**
     * Every activity event is passed to every adapter that exists at that moment. Before a config
     * is applied there are none.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            for (Yodo1MasAdapterBase adapter : adapters.values()) adapter.onActivityCreate(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            for (Yodo1MasAdapterBase adapter : adapters.values()) adapter.onActivityStart(activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The current activity follows whichever activity was last resumed.
            currentActivity = activity;
            for (Yodo1MasAdapterBase adapter : adapters.values()) adapter.onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            for (Yodo1MasAdapterBase adapter : adapters.values()) adapter.onActivityPause(activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            for (Yodo1MasAdapterBase adapter : adapters.values()) adapter.onActivityStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Cleared only when the destroyed activity is the current one, so a destroyed activity
            // is not kept as current.
            if (currentActivity == activity) currentActivity = null;
            for (Yodo1MasAdapterBase adapter : adapters.values()) adapter.onActivityDestroy(activity);
        }
    };

    //--------------------------------------------- privacy ---------------------------------------------

    public void setGDPR(boolean consent) {
        // Stored first, then pushed to the running adapters. Before init there are none, so the
        // choice reaches them in dealWithGetAdConfigResponse.
        Yodo1MasPrivacy.getInstance().setGDPR(consent);
        updatePrivacy();
    }

    /**
     * Personalised ads are the user's GDPR consent.
     */
    public void setPersonalizedState(boolean state) {
        setGDPR(state);
    }

    public void setCOPPA(boolean ageRestricted) {
        Yodo1MasPrivacy.getInstance().setCOPPA(ageRestricted);
        updatePrivacy();
    }

    public void setCCPA(boolean doNotSell) {
        Yodo1MasPrivacy.getInstance().setCCPA(doNotSell);
        updatePrivacy();
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasPrivacy.getInstance().isGDPRUserConsent();
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasPrivacy.getInstance().isCOPPAAgeRestricted();
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasPrivacy.getInstance().isCCPADoNotSell();
    }

    public int getUserAge() {
        return Yodo1MasPrivacy.getInstance().getUserAge();
    }

    private void updatePrivacy() {
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.updatePrivacy();
        }
    }

    /**
     * Must be set before init to take part in the privacy dialog step.
     */
    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
        this.adBuildConfig = config;
    }

    public Yodo1MasAdBuildConfig getAdBuildConfig() {
        return adBuildConfig;
    }

    //--------------------------------------------- app ---------------------------------------------

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Application getApplication() {
        return application;
    }

    public SharedPreferences getSharedPreferences(Application application) {
        // Uses the Application passed in, not the stored field, so it works even before init.
        return application.getSharedPreferences(Yodo1MasSPUtils.SP_NAME, Context.MODE_PRIVATE);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkVersion() {
        return Yodo1MasUtils.getSdkVersion();
    }

    public String getAppVersion(Context context) {
        return Yodo1MasUtils.getAppVersion(context);
    }

    public String getPackageName(Context context) {
        return Yodo1MasUtils.getPackageName(context);
    }

    /**
     * No advertising-id provider is part of this build, so there is none to give.
     */
    public String getGaid() {
        return "";
    }

    public boolean isTestDevice() {
        // Both flags are null-checked before unboxing, so a config without them reads as false.
        return initData != null && initData.test_device != null && initData.test_device == 1;
    }

    public boolean isTestMode() {
        return initData != null && initData.test_mode != null && initData.test_mode == 1;
    }

    public boolean isDebug() {
        // Reads the application meta-data flag, defaulting to false. It depends on the application
        // field that init sets.
        return Yodo1MasUtils.getMetaData(application, "com.drateno.mas.DEBUG", false);
    }

    /**
     * The game gives no user identifier through this SDK's API, so networks get none.
     */
    public String getUserIdentifier() {
        return null;
    }
}
