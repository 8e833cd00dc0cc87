package com.drateno.mas.utils;

import android.content.Context;

/**
 * The SDK's resources looked up by name, in the app's package.
 */
public class RR {
    public static int layout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
