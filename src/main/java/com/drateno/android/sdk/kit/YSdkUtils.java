package com.drateno.android.sdk.kit;

import android.content.Context;

public final class YSdkUtils {
    private YSdkUtils() {
    }

    /** The store channel the game is built for (setting channel_code). */
    public static String getChannelCode(Context context) {
        return YPropertiesUtils.getInstance().getBasicConfigValue("channel_code");
    }
}
