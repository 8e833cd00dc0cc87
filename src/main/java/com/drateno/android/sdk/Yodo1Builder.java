package com.drateno.android.sdk;

import android.app.Activity;

import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;

/**
 * The base SDK's settings: the game hands over its activity at start (init); app key, region and
 * channel come from drateno_config.properties (YPropertiesUtils).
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

    public String getGameAppkey() {
        return YPropertiesUtils.getInstance().getBasicConfigValue("game_appkey");
    }

    public String getRegionCode() {
        return YPropertiesUtils.getInstance().getBasicConfigValue("region_code");
    }

    public String getChannelCode() {
        return YSdkUtils.getChannelCode(activity);
    }
}
