/*
 * Reads and writes string and boolean values in the app-private preference file drateno_sdk.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

public final class YSharedPreferences {
    private YSharedPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("drateno_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never stored.
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        // Returns false when the key is absent.
        return prefs(context).getBoolean(key, false);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, while the value is readable at once from the
        // in-memory preferences.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
