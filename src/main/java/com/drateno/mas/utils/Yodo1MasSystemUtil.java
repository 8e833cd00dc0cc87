/*
 * Reduces the device's current orientation to two values: portrait is returned as is, and anything
 * else is reported as landscape.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.res.Configuration;

// Get Current Orientation
public class Yodo1MasSystemUtil {

    public static int getCurOrientation(Context context) {
        int state;

        int orientation = context.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                state = Configuration.ORIENTATION_PORTRAIT;
                break;
            // This branch also covers ORIENTATION_UNDEFINED and the square value.
            default:
                state = Configuration.ORIENTATION_LANDSCAPE;
        }
        return state;
    }
}
