package com.drateno.android.sdk;

import android.app.Activity;

/**
 * The base SDK's settings. The game hands over its activity at start (init).
 */
public class Yodo1Builder {
    private static final Yodo1Builder instance = new Yodo1Builder();
    private Activity activity;

    public static Yodo1Builder getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
