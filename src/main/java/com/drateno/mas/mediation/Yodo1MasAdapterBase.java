/*
 * Provides the shared base that each mediation network adapter extends. initSDK stores the
 * activity, config and callback, and a subclass sets the init flag; isInitSDK needs both that flag
 * and a non-null application context. Per-format ad adapters are built by reflection from the
 * class each subclass names, then given this adapter's code, SDK version, network name, mediation
 * version and Max flag. Most lifecycle callbacks only log, but resume replaces the stored
 * activity, which later calls then use. AdId orders candidate placements, Config carries init
 * credentials, and InitCallback reports the init outcome by adapter name.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class Yodo1MasAdapterBase implements Yodo1MasAdapterLifecycle {
    /**
     * Built from the runtime subclass name, so log lines from the AdMob subclass carry
     * "[Yodo1MasAdMobAdapter]".
     */
    protected final String TAG = "[" + getClass().getSimpleName() + "]";
    public static final String KEY_ARGUMENT_BANNER_ALIGN = "arg_banner_align";
    public static final String KEY_ARGUMENT_BANNER_OFFSET = "arg_banner_offset";

    private static final long DELAYED_TIME = 30 * 1000L;

    public String mediationName;
    public String nativeAdSize;

    /**
     * Per-format id lists. The banner, native and rewarded-interstitial factories pass their list
     * field itself to the new adapter's constructor, while the reward, interstitial and app-open
     * factories take a single AdId from the caller.
     */
    public final List<AdId> rewardAdIds = new ArrayList<>();
    public final List<AdId> interstitialAdIds = new ArrayList<>();
    public final List<AdId> bannerAdIds = new ArrayList<>();
    public final List<AdId> nativeAdIds = new ArrayList<>();
    public final List<AdId> rewardedInterstitialAdIds = new ArrayList<>();
    public final List<AdId> appOpenAdIds = new ArrayList<>();

    /**
     * Set by a subclass when it starts initializing and cleared by resetAds; isInitSDK reads it
     * together with applicationContext.
     */
    protected boolean init = false;

    protected Activity currentActivity;
    protected Context applicationContext;

    protected InitCallback initCallback;
    protected Config initConfig;

    public Yodo1MasAdapterBase() {
    }

    public abstract String getAdvertCode();

    /**
     * Null by default. Every factory copies this value into the ad adapter it creates, so a
     * subclass overrides it to give a readable network name.
     */
    public String networkName() {
        return null;
    }

    /**
     * False by default; every factory copies it into the created ad adapter.
     */
    public boolean isMax() {
        return false;
    }

    public abstract String getSDKVersion();

    public abstract String getMediationVersion();

    /**
     * Only stores state and logs; a subclass calls this first and then starts its SDK. The
     * activity must not be null, because its application context is read at once, and isInitSDK
     * depends on that context being set.
     */
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        this.currentActivity = activity;
        this.applicationContext = currentActivity.getApplicationContext();

        this.initConfig = config;
        this.initCallback = callback;

        Yodo1MasLog.d(TAG, "call method: initSDK");
    }

    /**
     * Before initSDK the context is still null, so this returns false even if init were already
     * true.
     */
    public boolean isInitSDK() {
        return applicationContext != null && init;
    }

    public void updateUserIdentifier(String userIdentifier) {
    }

    public void updatePrivacy() {
        Yodo1MasLog.d(TAG, "call method: updatePrivacy");
    }

    /**
     * Clears only the init flag. The stored activity, context, config and callback stay, so
     * isInitSDK reports false until a subclass sets init again.
     */
    public void resetAds() {
        init = false;
    }

    /**
     * False when no activity has been stored yet or when the stored one has been destroyed.
     */
    public boolean hasActivity() {
        return !(currentActivity == null || currentActivity.isDestroyed());
    }

    /**
     * A null return turns the reward format off: getRewardAdapter then returns null without trying
     * reflection.
     */
    protected abstract Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass();

    /**
     * Calls a public constructor that takes one AdId. Any reflective failure, such as a missing
     * constructor or an exception thrown inside it, is printed and turned into a null return, so
     * callers must check for null.
     */
    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        Class<? extends Yodo1MasRewardAdapterBase> cls = rewardAdapterClass();
        if (cls == null) return null;
        try {
            Constructor<? extends Yodo1MasRewardAdapterBase> ctr = cls.getConstructor(AdId.class);
            Yodo1MasRewardAdapterBase instance = ctr.newInstance(adId);
            instance.advertCode = getAdvertCode();
            instance.sdkVersion = getSDKVersion();
            instance.networkName = networkName();
            instance.mediationVersion = getMediationVersion();
            instance.isMax = isMax();

            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass();

    public Yodo1MasInterstitialAdapterBase getInterstitialAdapter(AdId adId) {
        Class<? extends Yodo1MasInterstitialAdapterBase> cls = interstitialAdapterClass();
        if (cls == null) return null;
        try {
            Constructor<? extends Yodo1MasInterstitialAdapterBase> ctr = cls.getConstructor(AdId.class);
            Yodo1MasInterstitialAdapterBase instance = ctr.newInstance(adId);
            instance.advertCode = getAdvertCode();
            instance.sdkVersion = getSDKVersion();
            instance.networkName = networkName();
            instance.mediationVersion = getMediationVersion();
            instance.isMax = isMax();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass();

    /**
     * Unlike the AdId factories, this hands bannerAdIds to a List constructor and links the new
     * banner adapter back to this adapter through relateAdapter.
     */
    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        Class<? extends Yodo1MasBannerAdapterBase> cls = bannerAdapterClass();
        if (cls == null) return null;
        try {
            Constructor<? extends Yodo1MasBannerAdapterBase> ctr = cls.getConstructor(List.class);
            Yodo1MasBannerAdapterBase instance = ctr.newInstance(bannerAdIds);
            instance.relateAdapter = this;
            instance.advertCode = getAdvertCode();
            instance.sdkVersion = getSDKVersion();
            instance.networkName = networkName();
            instance.mediationVersion = getMediationVersion();
            instance.isMax = isMax();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass();

    /**
     * Builds from nativeAdIds through a List constructor. A null class and any failure both give
     * null.
     */
    public Yodo1MasNativeAdapterBase getNativeAdapter() {
        Class<? extends Yodo1MasNativeAdapterBase> cls = nativeAdapterClass();
        if (cls == null) return null;
        try {
            Constructor<? extends Yodo1MasNativeAdapterBase> ctr = cls.getConstructor(List.class);
            Yodo1MasNativeAdapterBase instance = ctr.newInstance(nativeAdIds);
            instance.advertCode = getAdvertCode();
            instance.sdkVersion = getSDKVersion();
            instance.networkName = networkName();
            instance.mediationVersion = getMediationVersion();
            instance.isMax = isMax();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass();

    /**
     * Follows the same List-constructor pattern as the banner factory, using
     * rewardedInterstitialAdIds, but sets no back link.
     */
    public Yodo1MasRewardedInterstitialAdapterBase getRewardedInterstitialAdapter() {
        Class<? extends Yodo1MasRewardedInterstitialAdapterBase> cls = rewardedInterstitialAdapterClass();
        if (cls == null) return null;
        try {
            Constructor<? extends Yodo1MasRewardedInterstitialAdapterBase> ctr = cls.getConstructor(List.class);
            Yodo1MasRewardedInterstitialAdapterBase instance = ctr.newInstance(rewardedInterstitialAdIds);
            instance.advertCode = getAdvertCode();
            instance.sdkVersion = getSDKVersion();
            instance.networkName = networkName();
            instance.mediationVersion = getMediationVersion();
            instance.isMax = isMax();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass();

    /**
     * Creates one app-open adapter per AdId the caller passes.
     */
    public Yodo1MasAppOpenAdapterBase getAppOpenAdapter(AdId adId) {
        Class<? extends Yodo1MasAppOpenAdapterBase> cls = appOpenAdapterClass();
        if (cls == null) return null;
        try {
            Constructor<? extends Yodo1MasAppOpenAdapterBase> ctr = cls.getConstructor(AdId.class);
            Yodo1MasAppOpenAdapterBase instance = ctr.newInstance(adId);
            instance.advertCode = getAdvertCode();
            instance.sdkVersion = getSDKVersion();
            instance.networkName = networkName();
            instance.mediationVersion = getMediationVersion();
            instance.isMax = isMax();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs a network name and ad unit id with an optional object, which compareTo casts to
     * Yodo1MasNetworkPlacement. The longer constructor also stores app credentials and a business
     * id.
     */
    public static class AdId implements Comparable<AdId> {
        public String networkName;
        public String adId;
        public Object object;

        public String appId;
        public String appKey;
        public String businessId;

        public AdId(String networkName, String adId, Object object) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
        }

        public AdId(String networkName, String appId, String appKey, String adId, Object object, String businessId) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;

            this.appId = appId;
            this.appKey = appKey;
            this.businessId = businessId;
        }

        /**
         * Orders ids for sorting, where a negative result puts this entry first.
         */
        @Override
        public int compareTo(AdId adId) {
            // A null argument sorts this entry ahead of it.
            if (adId == null) return -1;
            // When the argument's network is APPLOVIN or ADMOB, this entry sorts after it,
            // whatever this entry holds.
            if (!TextUtils.isEmpty(adId.networkName) && (adId.networkName.equals("APPLOVIN") || adId.networkName.equals("ADMOB")))
                return 1;

            // When both objects are present, prices sort from high to low. With this entry at 2.0
            // and the other at 1.5, Double.compare(1.5, 2.0) gives -1, so this entry comes first.
            // If an object holds another type, the cast throws ClassCastException.
            if (object != null && adId.object != null) {
                Yodo1MasNetworkPlacement thisNetwork = (Yodo1MasNetworkPlacement) object;
                Yodo1MasNetworkPlacement otherNetwork = (Yodo1MasNetworkPlacement) adId.object;
                return Double.compare(otherNetwork.price, thisNetwork.price);
            }
            // An entry without an object sorts ahead of one that has an object.
            if (object == null && adId.object != null) {
                return -1;
            }
            if (object != null) {
                return 1;
            }
            // Two entries without objects compare as equal.
            return 0;
        }
    }

    /**
     * Holds the name and credentials passed to initSDK and kept in initConfig; amazon carries
     * extra init info.
     */
    public static class Config {
        public String name;

        public String appId;
        public String appKey;

        public Yodo1MasInitMediationAdapterInfo amazon;

        public Config(String name, String appId, String appKey, Yodo1MasInitMediationAdapterInfo amazon) {
            this.name = name;

            this.appId = appId;
            this.appKey = appKey;

            this.amazon = amazon;
        }
    }

    /**
     * Reports the init outcome keyed by adapter name; the AdMob subclass passes getAdvertCode.
     */
    public interface InitCallback {
        void onAdapterInitSuccessful(String name);

        void onAdapterInitFailed(String name, Yodo1MasError error);
    }

    /**
     * Adds OPENED and ERROR to the three values that AdvertState has.
     */
    public enum AdvertStatus {
        NONE,
        LOADING,
        LOADED,
        OPENED,
        ERROR,
    }

    public enum AdvertState {
        NONE,
        LOADING,
        LOADED
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstance) {
        Yodo1MasLog.d(TAG, "call method: onActivityCreate");
    }

    @Override
    public void onActivityStart(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityStart");
    }

    @Override
    public void onActivityStop(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityStop");
    }

    @Override
    public void onActivityResume(Activity activity) {
        // Resume is the only lifecycle callback here that changes state. The resumed activity
        // becomes currentActivity, which hasActivity, getCurrentActivity and subclass calls then
        // use.
        currentActivity = activity;
        Yodo1MasLog.d(TAG, "call method: onActivityResume");
    }

    @Override
    public void onActivityPause(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityPause");
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityDestroy");
    }

    /**
     * Only logs in the base class.
     */
    public void destory(Context context) {
        Yodo1MasLog.d(TAG, "call method: destory");
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

}
