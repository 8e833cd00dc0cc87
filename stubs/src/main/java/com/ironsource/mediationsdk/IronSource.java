package com.ironsource.mediationsdk;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;

/**
 * Stand-in for ironSource's IronSource entry point (part of the LevelPlay SDK, which is not
 * served here), with only the members the LevelPlay adapter calls: meta data goes to the same
 * store as {@link LevelPlay#setMetaData}, and the activity in the foreground is kept.
 */
public final class IronSource {
    public static Activity resumedActivity;

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
        LevelPlay.setMetaData(key, value);
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) resumedActivity = null;
    }
}
