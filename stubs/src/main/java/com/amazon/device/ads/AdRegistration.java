package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for Amazon Publisher Services' registration (an ad service, not served here): the SDK
 * counts as initialized once an app id was registered.
 */
public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();
    private static String appId;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidVersions;
    private static MRAIDPolicy mraidPolicy;

    public static AdRegistration getInstance(String id, Context context) {
        if (!TextUtils.isEmpty(id)) appId = id;
        return instance;
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
