package com.drateno.sdk.kit;

import android.content.Context;

/**
 * Facts about the device.
 */
public class Yodo1DeviceUtils {
    /** The country of the device's locale, for example "US". */
    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
