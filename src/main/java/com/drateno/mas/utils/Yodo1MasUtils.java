/*
 * Static helpers that read app identity and manifest meta-data, decide the SDK type, divide
 * doubles, redirect server URLs and turn init JSON into a Yodo1MasInitData. Most lookups swallow
 * failures and return a fallback: the default argument, an empty string, -1 or null. getSdkType
 * and isFamilySdk build on the String form of getMetaData. formatInitDataFromJson may replace the
 * given JSON with a bundled asset before parsing.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasInitData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;

public class Yodo1MasUtils {

    private final static String TAG = "Yodo1MasUtils";

    /**
     * Reads a boolean from the application's manifest meta-data. Returns defaultValue when context
     * is null, the package lookup fails, the manifest has no meta-data, or the key is absent.
     */
    public static boolean getMetaData(Context context, String key, boolean defaultValue) {
        if (context == null)
            return defaultValue;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null || applicationInfo.metaData == null)
            return defaultValue;

        // A key present with a non-boolean value also yields defaultValue, since Bundle returns
        // the default on a type mismatch.
        return applicationInfo.metaData.getBoolean(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static String getMetaData(Context context, String key, String defaultValue) {
        if (context == null)
            return defaultValue;
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null || applicationInfo.metaData == null)
            return defaultValue;

        // A missing key, a null value or a value of another type gives defaultValue.
        return applicationInfo.metaData.getString(key, defaultValue);
    }

    public static String getSdkType(Context context) {
        // Without MAS_SDK_TYPE in the manifest this returns "mas_sdk".
        return getMetaData(context, "MAS_SDK_TYPE", "mas_sdk");
    }

    public static boolean isFamilySdk(Context context) {
        String sdkType = getSdkType(context);
        if (TextUtils.isEmpty(sdkType)) return false;

        // This is a substring match: "mas_sdk_family" counts as a family SDK, while the default
        // "mas_sdk" does not.
        return sdkType.contains("family");
    }

    /**
    * Get app name
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext()
                                                   .getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context
                                                                            .getPackageName(), 0);
            // getApplicationLabel returns a CharSequence. If it is not a String the cast throws,
            // which, like a null context, ends in the empty string below.
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Get app versionName
     */
    public static String getAppVersion(Context context) {
        String appVersionName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            // A null or empty versionName falls through to the empty string, the same result as a
            // failed lookup.
            if (!TextUtils.isEmpty(appVersionName)) {
                return appVersionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Any exception, including one from a null context, gives -1.
            return packageInfo.versionCode;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 获取app包名
     */
    public static String getPackageName(Context context) {
        try {
            // Returns "" when the context or its application context is null.
            return context.getApplicationContext().getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A zero divisor gives 0 rather than infinity. The quotient is rounded to 34 digits, so 1.0/4.0
     * gives 0.25 and 1.0/3.0 gives 0.3333333333333333.
     */
    public static double divisionForDouble(double v1, double v2) {
        // Also true for -0.0, since -0.0 == 0.
        if (v2 == 0) {
            return 0;
        }

        double quotient = 0;
        try {
            // new BigDecimal(double) keeps the exact binary value, so 0.1 enters as
            // 0.1000000000000000055511151231257827021181583404541015625. DECIMAL128 rounds the
            // quotient to 34 significant digits before doubleValue narrows it again.
            quotient = new BigDecimal(v1).divide(new BigDecimal(v2), MathContext.DECIMAL128).doubleValue();
        } catch (ArithmeticException e) {
            e.printStackTrace();

            return quotient;
        }

        return quotient;
    }

    /**
     * The URL of one of the SDK's servers. The system property drateno.server (for example
     * http://127.0.0.1:8080) points every server URL at that server instead; by default the
     * code's own hosts are used.
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty("drateno.server");
        if (TextUtils.isEmpty(server)) return url;
        return url.replaceFirst("^https?://[^/]+", server);
    }

    public static String getSdkVersion() {

        return "4.10.0";
    }

    public static Yodo1MasInitData formatInitDataFromJson(Context context, String json, boolean isJsonFromBackend, boolean allowAssetsConfig) {
        boolean isJsonFromAssets = false;
        // The asset is read only when both flags are true; otherwise json is parsed as given.
        if (isJsonFromBackend && allowAssetsConfig) {
            isJsonFromAssets = true;
        }
        if (isJsonFromAssets) {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("Yodo1MasConfig.json")));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined with no separator, which
                    // JSON's whitespace rules allow.
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A missing or empty asset leaves the caller's json in place.
            if (!TextUtils.isEmpty(sb)) json = sb.toString();
        }

        Yodo1MasInitData initData = null;

        try {
            Type type = new TypeToken<Yodo1MasInitData>() {
            }.getType();
            // A null or empty json gives null from Gson; malformed JSON is logged below and also
            // ends in null.
            initData = new Gson().fromJson(json, type);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "formatInitDataFromJson error: " + e.getMessage());
        }
        return initData;
    }


}
