package com.ironsource.mediationsdk.utils;

import com.unity3d.mediation.LevelPlay;

/** Stand-in for ironSource's IronSourceUtils (LevelPlay SDK, not served here): the SDK version the debugger reads. */
public final class IronSourceUtils {
    private IronSourceUtils() {
    }

    public static String getSDKVersion() {
        return LevelPlay.getSdkVersion();
    }
}
