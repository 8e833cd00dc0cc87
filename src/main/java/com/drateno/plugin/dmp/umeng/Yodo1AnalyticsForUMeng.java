/*
 * Adapts the analytics callbacks to the UMeng SDK. onCreateApplication and onCreate both run
 * verifyInitialConfiguration first, which refuses US and IN country codes and resolves appKey and
 * channel from manifest meta-data, falling back to online config. After that check,
 * onCreateApplication only pre-initializes, while onCreate fully initializes unless privacy
 * settings forbid reporting. Events, profile sign-in and sign-out, and the process-kill notice go
 * through MobclickAgent. The purchase, reward and mission callbacks only compute local values or
 * log.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.mas.utils.Yodo1MasUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {

    private static final String KEY_UMENG_APP_KEY = "UMENG_APPKEY";
    private static final String KEY_UMENG_CHANNEL = "UMENG_CHANNEL";
    public static final String TAG = "[Yodo1AnalyticsForUMeng] ";

    /**
     * Static state written by verifyInitialConfiguration and read by preInit and onCreate. channel
     * keeps "GooglePlay" unless a config source supplies another value, because each lookup passes
     * the current channel as its default.
     */
    private static String appKey;
    private static String channel = "GooglePlay";

    @Override
    public String getSdkVersion() {
        return "9.4.0.3";
    }

    @Override
    public String getAdapterVersion() {
        return "9.4.0.3";
    }

    @Override
    public String getAnalyzeCode() {
        return "UMeng";
    }

    @Override
    public void onCreateApplication(Application application) {

        if (!verifyInitialConfiguration(application.getApplicationContext())) {
            YLog.d(TAG, "onCreateApplication verify failed");
            return;
        }

        preInit(application.getApplicationContext());
        YLog.d(TAG, "onCreateApplication preInit success");
    }

    /**
     * Checks run in order: null context, then country limit, then meta-data, then online config.
     * For example, if the meta-data app key is empty and online config has one, the method returns
     * true with the online key. If both are empty, it returns false.
     */
    private boolean verifyInitialConfiguration(Context context) {

        if (null == context) {
            return false;
        }

        // checkInitialCountry returns true for a limited country, so a limited country makes
        // verification fail before any keys are read.
        if (checkInitialCountry(context)) {
            return false;
        }

        appKey = Yodo1MasUtils.getMetaData(context, KEY_UMENG_APP_KEY, "");
        channel = Yodo1MasUtils.getMetaData(context, KEY_UMENG_CHANNEL, channel);

        if (!TextUtils.isEmpty(appKey)) return true;

        // Reached only when the meta-data app key is empty. The channel is then re-read from
        // online config, with the meta-data channel as its default.
        appKey = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_UMENG_APP_KEY, "");
        channel = Yodo1OnlineConfig.getInstance().getConfigParam(KEY_UMENG_CHANNEL, channel);

        if (!TextUtils.isEmpty(appKey)) return true;

        YLog.i(TAG, "Verify the initial configuration failed, AppKey is null.");

        return false;
    }

    // Can be used for regional limits
    private boolean checkInitialCountry(Context context) {

        boolean isLimited = false;
        // The comparisons are exact and case-sensitive; Locale.US.getCountry() is "US", so only
        // "US" and "IN" set the flag.
        String country = Yodo1DeviceUtils.getCountryCode(context);

        // Initialization is limited in the United States and India.
        if (country.equals(Locale.US.getCountry())) isLimited = true;
        if (country.equals("IN")) isLimited = true;

        YLog.i(TAG, "Initialization is limited, " + isLimited + ", country code: " + country);

        return isLimited;
    }

    /**
     * Public and static so UmengInitProvider can apply the same settings before its own preInit.
     * It turns off UMeng's uncaught-exception capture, enables SDK logging when either YLog flag
     * is on, and selects automatic page collection.
     */
    public static void umengInitConfig() {
        boolean isLog = YLog.isOnLog() || YLog.isOnDebug();
        MobclickAgent.setCatchUncaughtExceptions(false);
        UMConfigure.setLogEnabled(isLog);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        YLog.i(TAG, " umengInitConfig done." + "isLogEnable:" + isLog);
    }

    private void preInit(Context context) {
        umengInitConfig();
        UMConfigure.preInit(context, appKey, channel);
        YLog.i(TAG, " preInit done.");
    }

    @Override
    public void onCreate(Activity activity) {

        if (!verifyInitialConfiguration(activity.getApplicationContext())) {
            YLog.d(TAG, "onCreate verify failed");
            return;
        }

        // A null privacy object does not block initialization; only a privacy object that reports
        // false from isReportData stops it.
        if (getPrivacy() != null && !getPrivacy().isReportData()) {
            YLog.d(TAG, "onCreate getPrivacy failed");
            return;
        }
        // Full init uses the phone device type and an empty final string argument, with the appKey
        // and channel resolved just above.
        UMConfigure.init(activity.getApplicationContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        YLog.i(TAG, "Initialize UMeng SDK with AppKey(" + appKey + ") and Channel(" + channel + ")");
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Runs on every activity destroy, not only the last one.
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onChargeSuccess(Yodo1DMPPay pay) {

        double productPrice = pay.getProductPrice();
        double coinAmount = pay.getCoin();
        String payType = pay.getPayChannel();
        int productType = productPrice < 0 ? -1 : (productPrice == 0 ? 0 : 1);
        int coinAmountType = coinAmount < 0 ? -1 : (coinAmount == 0 ? 0 : 1);
    }

    @Override
    public void onPurchanse(String itemId, int count, double cost) {

        int costType = cost < 0 ? -1 : (cost == 0 ? 0 : 1);
    }

    @Override
    public void onUse(String itemId, int count, double amount) {

        int amountType = amount < 0 ? -1 : (amount == 0 ? 0 : 1);
    }

    @Override
    public void onReward(double virtualCurrencyAmount, int orderType, String reward) {

        int rewardType = virtualCurrencyAmount < 0 ? -1 : (virtualCurrencyAmount == 0 ? 0 : 1);
    }

    /**
     * An empty or null event id is dropped. Non-null values are sent as their toString form and
     * null values as "", so {"level": 3, "name": null} is sent as {"level": "3", "name": ""}.
     */
    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> params) {

        if (TextUtils.isEmpty(eventId)) return;

        YLog.d(TAG, "onEvent, eventId: " + eventId);

        // An empty map is handled like null and sends the event without parameters.
        if (params != null && params.size() != 0) {

            // Convert every value to its string form.
            HashMap<String, String> parameters = new HashMap<String, String>(params.size());

            Set<Map.Entry<String, Object>> entrySet = params.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                String value = entry.getValue() != null ? entry.getValue().toString() : "";
                parameters.put(entry.getKey(), value);
            }
            MobclickAgent.onEvent(context, eventId, parameters);
        } else {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    public void setAccount(Yodo1DMPAccount account) {

        String accountId = account.getAccountId();
        String accountType = account.getAccountType();
        int accountLevel = account.getLevel();

        // Only the exact string "REGISTERED" takes the single-argument sign-in. Any other type,
        // including null, is passed as the provider argument along with the id.
        if ("REGISTERED".equals(accountType)) {
            MobclickAgent.onProfileSignIn(accountId);
        } else {
            MobclickAgent.onProfileSignIn(accountType, accountId);
        }

        // -100 is treated as "no level" and skips the setPlayerLevel call.
        if (accountLevel != -100)
            setPlayerLevel(accountLevel);
    }

    @Override
    public void logout() {

        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void setPlayerLevel(int playerLevel) {

    }

    /**
     * The mission callbacks only write a log line; nothing is sent to the SDK.
     */
    @Override
    public void missionBegin(String missionName) {

        YLog.i(TAG, "missionBegin, id: " + missionName);
    }

    @Override
    public void missionFailed(String missionName, String reason) {

        YLog.i(TAG, "missionFailed id: " + missionName + ", cause: " + reason);
    }

    @Override
    public void missionCompleted(String missionName) {

        YLog.i(TAG, "missionCompleted id: " + missionName);
    }
}
