/*
 * Two device helpers: a TV check through the UI mode service, and a per-kind counter of
 * personal-information collections kept in the private preference file drateno_info_collect.
 */
package com.drateno.android.sdk.kit;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public final class YDeviceUtils {
    private YDeviceUtils() {
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A null UI mode service counts as not a TV.
        return uiMode != null && uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Counts each time personal information of this kind (e.g. "phone") was collected. */
    public static void saveInfoCollectCount(Context context, String kind) {
        SharedPreferences prefs = context.getSharedPreferences("drateno_info_collect", Context.MODE_PRIVATE);
        // Reads the old count with 0 as the default and adds one, so the first call for a kind
        // stores 1 and the next 2. apply writes to disk in the background.
        prefs.edit().putInt(kind, prefs.getInt(kind, 0) + 1).apply();
    }
}
