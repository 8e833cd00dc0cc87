package com.drateno.mas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. The core creates it at init with the application context; later
 * callers may pass null.
 */
public class Yodo1MasSPUtils {
    public static final String SP_NAME = "drateno_mas";

    private static Yodo1MasSPUtils instance;
    private final Context context;
    private final SharedPreferences sp;

    private Yodo1MasSPUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A context of another application than the kept one (a new process) makes a new instance.
     */
    public static synchronized Yodo1MasSPUtils getInstance(Context context) {
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new Yodo1MasSPUtils(context.getApplicationContext());
        }
        return instance;
    }

    public boolean checkWithKey(String key) {
        return sp.contains(key);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
