/*
 * Stores four flags received from the server in the SharedPreferences that Yodo1MasHelper supplies
 * for the given application, with one getter and one setter per key. The three boolean getters
 * return false, and the blacklist getter returns null, until the matching setter has run. Setters
 * write through apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a later getter sees the new value before the disk write finishes.
 */
package com.drateno.mas.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.drateno.mas.helper.Yodo1MasHelper;

public class Yodo1MasSettingConfigUtil {
    /**
     * Only this key is public; the other three are reached solely through the methods below.
     * Renaming any key leaves previously saved values unread, so the getters fall back to their
     * defaults.
     */
    public static final String KEY_DEBUG_LOG_ENABLE_ON_SERVER = "DRATENO_ENABLEDEBUGLOG_ONSERVER";
    private static final String KEY_DEBUGGER_ENABLE_ON_SERVER = "DRATENO_BUGGER_ENABLEDE_ONSERVER";
    private static final String KEY_UMP_ENABLE_ON_SERVER = "DRATENO_ENABLEUMP_ONSERVER";
    private static final String KEY_TD_BLACKLIST_ON_SERVER = "DRATENO_TD_BLACKLIST_ONSERVER";

    // Debug Log Enable on Server
    public static boolean isDebugLogEnableOnServer(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getBoolean(KEY_DEBUG_LOG_ENABLE_ON_SERVER, false);
    }

    public static void setDebugLogEnableOnServer(Application application, boolean isEnable) {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_DEBUG_LOG_ENABLE_ON_SERVER, isEnable);
        editor.apply();
    }

    // Is Ump Enable On Server
    public static boolean isUmpEnableOnServer(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getBoolean(KEY_UMP_ENABLE_ON_SERVER, false);
    }

    public static void setUmpEnableOnServer(Application application, boolean isEnable) {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_UMP_ENABLE_ON_SERVER, isEnable);
        editor.apply();
    }

    public static String getTDConfigBlackListOnServer(Application application) {
        // Null when the value has never been stored or was last set to null.
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getString(KEY_TD_BLACKLIST_ON_SERVER, null);
    }

    public static void setTDConfigBlackListOnServer(Application application, String blackList) {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing null removes the entry rather than storing a null string, so the getter returns
        // null again.
        editor.putString(KEY_TD_BLACKLIST_ON_SERVER, blackList);
        editor.apply();
    }


    public static boolean isDebuggerEnableOnServer(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getBoolean(KEY_DEBUGGER_ENABLE_ON_SERVER, false);
    }

    public static void setDebuggerEnableOnServer(Application application, boolean isEnable) {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_DEBUGGER_ENABLE_ON_SERVER, isEnable);
        editor.apply();
    }
}
