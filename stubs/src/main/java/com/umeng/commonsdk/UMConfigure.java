package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for UMeng's UMConfigure (the UMeng analytics SDK is an outside service, not rebuilt
 * here). It records each pre-init it is given, so the tests can read them; the rest sends nothing.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Every pre-init, in order: {appKey, channel}. */
    public static final List<String[]> preInits = new ArrayList<>();

    public static void setLogEnabled(boolean enabled) {
    }

    public static synchronized void preInit(Context context, String appKey, String channel) {
        preInits.add(new String[]{appKey, channel});
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
