/*
 * Exposes static entry points that forward anti-addiction calls to one shared
 * Yodo1AntiAddictionAdapter held in a static field. One of the UnityInit overloads must run first
 * to create that adapter. Every other method checks for it and, when it is missing, logs a warning
 * and returns without effect, or returns false. Each forwarding call logs its own name and then
 * passes its arguments to the adapter unchanged.
 */
package com.drateno.anti.bridge.open;

import android.app.Activity;
import android.util.Log;

import com.drateno.anti.bridge.adapter.Yodo1AntiAddictionAdapter;

public class UnityYodo1AntiAddiction {
    /**
     * Shared by every static method. It stays null until a UnityInit overload runs, and each later
     * UnityInit replaces it with a fresh adapter, dropping the previous one.
     */
    private static Yodo1AntiAddictionAdapter mAntiAddictionAdapter = null;

    /**
     * Creates a new adapter before initializing it, so calling this twice discards the first
     * adapter and whatever state it held.
     */
    public static void UnityInit(Activity activity, String appId, String appKey, String unityVersion, String channelId) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityInit");
        mAntiAddictionAdapter = new Yodo1AntiAddictionAdapter();
        mAntiAddictionAdapter.init(activity, appId, appKey, unityVersion, channelId);
    }

    /**
     * Same as the five-argument overload, but regionCode is also passed to the adapter's
     * six-argument init.
     */
    public static void UnityInit(Activity activity, String appId, String appKey, String unityVersion, String channelId, String regionCode) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityInit region code");
        mAntiAddictionAdapter = new Yodo1AntiAddictionAdapter();
        mAntiAddictionAdapter.init(activity, appId, appKey, unityVersion, channelId, regionCode);
    }

    public static void UnityVerifyCertificationInfo(String realName, String certNo, String openId) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityVerifyCertificationInfo");
        // This guard is repeated in each forwarding method. Without an initialized adapter the
        // call is only logged and dropped, so anything sent before UnityInit is lost rather than
        // queued.
        if (mAntiAddictionAdapter == null) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mAntiAddictionAdapter is null");
            return;
        }

        mAntiAddictionAdapter.verifyCertificationInfo(realName, certNo, openId);
    }

    public static void UnityOnline(String openId, String extra) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityOnline");
        if (mAntiAddictionAdapter == null) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mAntiAddictionAdapter is null");
            return;
        }

        mAntiAddictionAdapter.online(openId, extra);
    }

    public static void UnityOffline(String openId, String extra) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityOffline");
        if (mAntiAddictionAdapter == null) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mAntiAddictionAdapter is null");
            return;
        }

        mAntiAddictionAdapter.offline(openId, extra);
    }

    public static void UnityVerifyPurchase(double value, String currencyCode, String item, String transactionId) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityVerifyPurchase");
        if (mAntiAddictionAdapter == null) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mAntiAddictionAdapter is null");
            return;
        }

        mAntiAddictionAdapter.verifyPurchase(value, currencyCode, item, transactionId);
    }

    public static void UnityReportProductReceipt(String receipt) {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityReportProductReceipt");
        if (mAntiAddictionAdapter == null) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mAntiAddictionAdapter is null");
            return;
        }

        mAntiAddictionAdapter.reportProductReceipt(receipt);
    }

    public static boolean UnityIsGuestUser() {
        Log.d("[Drateno-AntiAddiction-SDK] ", "UnityCall UnityYodo1AntiAddiction -> UnityIsGuestUser");
        if (mAntiAddictionAdapter == null) {
            Log.w("[Drateno-AntiAddiction-SDK] ", "mAntiAddictionAdapter is null");
            // Answers false when init has not run, which is the same value a non-guest user gives,
            // so callers cannot tell the two cases apart from the return value.
            return false;
        }

        return mAntiAddictionAdapter.isGuestUser();
    }
}
