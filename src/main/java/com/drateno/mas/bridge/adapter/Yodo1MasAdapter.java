/*
 * Wraps an advert SDK class that it reaches only by reflection, using class and method names held
 * as strings. The constructor looks up each static method once by name and parameter types and
 * caches the Method objects. init then records the Activity that the show, ready, hide and remove
 * calls pass as their first argument. Show methods wrap a game object name and method name in a
 * handler, turn it into a dynamic proxy that implements the SDK's callback interface, and hand
 * that proxy to the SDK. Every reflective failure is printed and logged instead of thrown, so
 * callers see no effect or a false result.
 */
package com.drateno.mas.bridge.adapter;

import android.app.Activity;
import android.util.Log;

import com.drateno.mas.bridge.handler.BannerCallbackHandler;
import com.drateno.mas.bridge.handler.InterstitialCallbackHandler;
import com.drateno.mas.bridge.handler.NativeCallbackHandler;
import com.drateno.mas.bridge.handler.RewardGameCallbackHandler;
import com.drateno.mas.bridge.handler.VideoCallbackHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Yodo1MasAdapter {
    /**
     * Fully qualified name of the SDK class. Every Method below is invoked with a null receiver,
     * which works only because these entry points are static.
     */
    private final String MAS_CLAZZ = "com.drateno.advert.open.Yodo1Advert";

    /**
     * Each name is matched together with the exact parameter types given in the constructor, so a
     * name alone does not pick a method. For example, showVideo is looked up twice, once with and
     * once without a String parameter.
     */
    private final String METHOD_INIT = "initSDK";
    private final String METHOD_SET_ON_LOG = "setOnLog";
    private final String METHOD_PRIVACY_GDPR = "setUserConsent";
    private final String METHOD_PRIVACY_COPPA = "setTagForUnderAgeOfConsent";
    private final String METHOD_PRIVACY_CCPA = "setDoNotSell";
    private final String METHOD_AD_SHOW_INTERSTITIAL = "showInterstitial";
    private final String METHOD_AD_READY_INTERSTITIAL = "interstitialIsReady";
    private final String METHOD_AD_SHOW_VIDEO = "showVideo";
    private final String METHOD_AD_READY_VIDEO = "videoIsReady";
    private final String METHOD_AD_SHOW_NATIVE = "showNative";
    private final String METHOD_AD_READY_NATIVE = "nativeIsReady";
    private final String METHOD_AD_REMOVE_NATIVE = "removeNative";
    private final String METHOD_AD_SET_BANNER_ALIGN = "setBannerAlign";
    private final String METHOD_AD_SHOW_BANNER = "showBanner";
    private final String METHOD_AD_HIDE_BANNER = "hideBanner";
    private final String METHOD_AD_REMOVE_BANNER = "removeBanner";
    private final String METHOD_AD_READY_BANNER = "bannerIsReady";
    private final String METHOD_REWARD_GAME_ENABLED = "isRewardGameEnable";
    private final String METHOD_REWARD_GAME_SHOW = "showRewardGame";

    /**
     * Set by init and read by the show, ready, hide and remove calls, which return early while it
     * is null; readiness checks return false in that case.
     */
    private Activity mActivity = null;
    /**
     * Each Method field stays null if its lookup failed or was never reached. Invoking a null
     * field throws NullPointerException, which the calling method's catch logs like any other
     * failure.
     */
    private Method mInitMethod;
    private Method mSetOnLogMethod;
    private Method mGDPRMethod;
    private Method mCOPPAMethod;
    private Method mCCPAMethod;
    private Method mShowInterstitialAdMethod;
    private Method mShowInterstitialAdWithPlacementMethod;
    private Method mReadyInterstitialAdMethod;
    private Method mShowVideoAdMethod;
    private Method mShowVideoAdWithPlacementMethod;
    private Method mReadyVideoAdMethod;
    private Method mShowNativeAdMethod;
    private Method mShowNativeAdWithPlacementMethod;
    private Method mReadyNativeAdMethod;
    private Method mRemoveNativeAdMethod;
    private Method mSetBannerAlignMethod;
    private Method mShowBannerAdMethod;
    private Method mShowBannerAdWithPlacementMethod;
    private Method mHideBannerAdMethod;
    private Method mRemoveBannerAdMethod;
    private Method mReadyBannerAdMethod;
    private Method mRewardGameEnabledMethod;
    private Method mRewardGameShowMethod;


    public Yodo1MasAdapter() {
        // Resolve the advert SDK's static entry points by reflection
        try {
            // The lookups run in order inside one try, so the first missing class or method aborts
            // the rest. Fields assigned before it keep their Method, and every field after it
            // stays null. For example, if the BannerCallback interface cannot be loaded, the
            // interstitial, video, native and setBannerAlign methods still resolve, but the later
            // banner methods and both reward game methods do not.
            Class masClazz = Class.forName(MAS_CLAZZ);
            mInitMethod = masClazz.getMethod(METHOD_INIT, Activity.class, String.class);
            mSetOnLogMethod = masClazz.getMethod(METHOD_SET_ON_LOG, boolean.class);
            mGDPRMethod = masClazz.getMethod(METHOD_PRIVACY_GDPR, boolean.class);
            mCOPPAMethod = masClazz.getMethod(METHOD_PRIVACY_COPPA, boolean.class);
            mCCPAMethod = masClazz.getMethod(METHOD_PRIVACY_CCPA, boolean.class);
            mShowInterstitialAdMethod = masClazz.getMethod(METHOD_AD_SHOW_INTERSTITIAL, Activity.class, Class.forName("com.drateno.advert.callback.InterstitialCallback"));
            mShowInterstitialAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_INTERSTITIAL, Activity.class, String.class, Class.forName("com.drateno.advert.callback.InterstitialCallback"));
            mReadyInterstitialAdMethod = masClazz.getMethod(METHOD_AD_READY_INTERSTITIAL, Activity.class);
            mShowVideoAdMethod = masClazz.getMethod(METHOD_AD_SHOW_VIDEO, Activity.class, Class.forName("com.drateno.advert.callback.VideoCallback"));
            mShowVideoAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_VIDEO, Activity.class, String.class, Class.forName("com.drateno.advert.callback.VideoCallback"));
            mReadyVideoAdMethod = masClazz.getMethod(METHOD_AD_READY_VIDEO, Activity.class);
            // getMethod matches the primitive float parameters exactly. At call time, invoke
            // unboxes the Float values that Java autoboxes into its varargs array.
            mShowNativeAdMethod = masClazz.getMethod(METHOD_AD_SHOW_NATIVE, Activity.class, float.class, float.class, float.class, float.class, Class.forName("com.drateno.advert.callback.NativeCallback"));
            mShowNativeAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_NATIVE, Activity.class, String.class, float.class, float.class, float.class, float.class, Class.forName("com.drateno.advert.callback.NativeCallback"));
            mReadyNativeAdMethod = masClazz.getMethod(METHOD_AD_READY_NATIVE, Activity.class);
            mRemoveNativeAdMethod = masClazz.getMethod(METHOD_AD_REMOVE_NATIVE, Activity.class);
            mSetBannerAlignMethod = masClazz.getMethod(METHOD_AD_SET_BANNER_ALIGN, Activity.class, int.class);
            mShowBannerAdMethod = masClazz.getMethod(METHOD_AD_SHOW_BANNER, Activity.class, Class.forName("com.drateno.advert.callback.BannerCallback"));
            mShowBannerAdWithPlacementMethod = masClazz.getMethod(METHOD_AD_SHOW_BANNER, Activity.class, String.class, Class.forName("com.drateno.advert.callback.BannerCallback"));
            mHideBannerAdMethod = masClazz.getMethod(METHOD_AD_HIDE_BANNER, Activity.class);
            mRemoveBannerAdMethod = masClazz.getMethod(METHOD_AD_REMOVE_BANNER, Activity.class);
            mReadyBannerAdMethod = masClazz.getMethod(METHOD_AD_READY_BANNER, Activity.class);
            // Takes no parameters, so it is later invoked without an Activity.
            mRewardGameEnabledMethod = masClazz.getMethod(METHOD_REWARD_GAME_ENABLED);
            mRewardGameShowMethod = masClazz.getMethod(METHOD_REWARD_GAME_SHOW, Activity.class, Class.forName("com.drateno.advert.callback.RewardGameCallback"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void init(Activity activity, String appKey) {
        Log.d("[Drateno-MAS-SDK] ", "UnityCall Yodo1MasAdapter -> init");
        // The Activity is stored before the method check. Even when initSDK could not be resolved,
        // later ad calls therefore pass their null guard and fail inside their own try blocks
        // instead.
        mActivity = activity;
        if (mInitMethod == null) {
            Log.w("[Drateno-MAS-SDK] ", "mInitMethod is null !");
            return;
        }
        try {
            // Uses a null receiver because the SDK entry point is static. Exceptions thrown inside
            // initSDK arrive wrapped in InvocationTargetException and are only logged here.
            mInitMethod.invoke(null, mActivity, appKey);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setLogEnable(boolean enable) {
        try {
            // No Activity is needed, so this method and the three privacy setters below can run
            // before init; none of them checks mActivity.
            mSetOnLogMethod.invoke(null, enable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setUserConsent(boolean granted) {
        try {
            mGDPRMethod.invoke(null, granted);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setTagForUnderAgeOfConsent(boolean underAge) {
        try {
            mCOPPAMethod.invoke(null, underAge);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void setDoNotSell(boolean apply) {
        try {
            mCCPAMethod.invoke(null, apply);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void showInterstitial(final String gameObjectName, final String methodName, String strategy) {
        if (mActivity == null) return;

        try {
            // The interface is loaded again on each call. The proxy is built with the interface's
            // own class loader, which is guaranteed to see that interface, as
            // Proxy.newProxyInstance requires.
            Class callbackClass = Class.forName("com.drateno.advert.callback.InterstitialCallback");
            InterstitialCallbackHandler handler = new InterstitialCallbackHandler(gameObjectName, methodName);
            // Every method the SDK calls on this proxy is routed to the handler, which was
            // constructed with the game object and method names passed in.
            Object callbackInstance = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, handler);
            // strategy fills the overload's String parameter, which sits between the Activity and
            // the callback.
            mShowInterstitialAdWithPlacementMethod.invoke(null, mActivity, strategy, callbackInstance);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean interstitialIsReady() {
        if (mActivity == null) return false;

        try {
            // invoke returns a boxed Boolean and the cast unboxes it. A null result would throw
            // NullPointerException, which is caught below so the method answers false.
            return (boolean) mReadyInterstitialAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        // Reached only after a caught failure, so false covers both an ad that is not ready and a
        // lookup or call that failed.
        return false;
    }

    public void showVideo(final String gameObjectName, final String methodName, String strategy) {
        if (mActivity == null) return;

        try {
            Class callbackClass = Class.forName("com.drateno.advert.callback.VideoCallback");
            VideoCallbackHandler handler = new VideoCallbackHandler(gameObjectName, methodName);
            Object callbackInstance = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, handler);
            mShowVideoAdWithPlacementMethod.invoke(null, mActivity, strategy, callbackInstance);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean videoIsReady() {
        if (mActivity == null) return false;

        try {
            return (boolean) mReadyVideoAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return false;
    }

    public void showNative(final String gameObjectName, final String methodName, String strategy, float x, float y, float width, float height) {
        if (mActivity == null) return;

        try {
            Class callbackClass = Class.forName("com.drateno.advert.callback.NativeCallback");
            NativeCallbackHandler handler = new NativeCallbackHandler(gameObjectName, methodName);
            Object callbackInstance = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, handler);
            // The floats are passed in the order x, y, width, height to the four float parameters
            // resolved in the constructor, after strategy and before the callback.
            mShowNativeAdWithPlacementMethod.invoke(null, mActivity, strategy, x, y, width, height, callbackInstance);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public boolean nativeIsReady() {
        if (mActivity == null) return false;

        try {
            return (boolean) mReadyNativeAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return false;
    }

    public void removeNative() {
        if (mActivity == null) return;

        // Removal is posted to the UI thread, so it runs after this method returns, and any
        // failure is logged there rather than seen by the caller. The show and readiness calls of
        // the interstitial, video, native and banner ads run on the calling thread instead.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRemoveNativeAdMethod.invoke(null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    /**
     * align is passed through unchanged. Its values are interpreted by the SDK's setBannerAlign
     * and are not checked here.
     */
    public void setBannerAlign(int align) {
        if (mActivity == null) return;
        try {
            mSetBannerAlignMethod.invoke(null, mActivity, align);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void showBanner(final String gameObjectName, final String methodName, String strategy) {
        if (mActivity == null) return;

        try {
            Class callbackClass = Class.forName("com.drateno.advert.callback.BannerCallback");
            BannerCallbackHandler handler = new BannerCallbackHandler(gameObjectName, methodName);
            Object callbackInstance = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, handler);
            mShowBannerAdWithPlacementMethod.invoke(null, mActivity, strategy, callbackInstance);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
    }

    public void hideBanner() {
        if (mActivity == null) return;

        // Like removeNative, this is posted to the UI thread and returns before the SDK call runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHideBannerAdMethod.invoke(null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    public void removeBanner() {
        if (mActivity == null) return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRemoveBannerAdMethod.invoke(null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }

    public boolean bannerIsReady() {
        if (mActivity == null) return false;

        try {
            return (boolean) mReadyBannerAdMethod.invoke(null, mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return false;
    }

    /**
     * Does not depend on the Activity from init, so it can be queried before init. Any failure,
     * including an unresolved method, yields false.
     */
    public boolean isRewardGameEnable() {
        try {
            return (boolean)mRewardGameEnabledMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[Drateno-MAS-SDK] ", e.toString());
        }
        return false;
    }

    public void showRewardGame(final String gameObjectName, final String methodName) {
        if (mActivity == null) return;

        // Unlike the interstitial, video, native and banner show methods, this one builds the
        // proxy and calls the SDK on the UI thread. The final parameters are captured by the
        // anonymous Runnable.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class callbackClass = Class.forName("com.drateno.advert.callback.RewardGameCallback");
                    RewardGameCallbackHandler handler = new RewardGameCallbackHandler(gameObjectName, methodName);
                    Object callbackInstance = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, handler);
                    mRewardGameShowMethod.invoke(null, mActivity, callbackInstance);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("[Drateno-MAS-SDK] ", e.toString());
                }
            }
        });
    }
}
