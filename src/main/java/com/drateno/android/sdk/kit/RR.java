package com.drateno.android.sdk.kit;

import android.content.Context;

/**
 * Finds the SDK's resources by name. They are merged into the app, so they are looked up under
 * the app's package.
 */
public final class RR {
    private RR() {
    }

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return find(context, name, "id");
    }

    public static int drawable(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int color(Context context, String name) {
        return find(context, name, "color");
    }

    public static int style(Context context, String name) {
        return find(context, name, "style");
    }

    /** The colour value of a colour resource. */
    public static int colorTo(Context context, String name) {
        return context.getResources().getColor(color(context, name));
    }

    /** The text of a string resource; a name with no resource is returned as it is. */
    public static String stringTo(Context context, String name) {
        int id = find(context, name, "string");
        return id == 0 ? name : context.getString(id);
    }
}
