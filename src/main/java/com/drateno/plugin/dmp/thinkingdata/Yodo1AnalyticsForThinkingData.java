/*
 * Forwards analytics callbacks from the AdapterAnalyzeBase contract to a ThinkingAnalyticsSDK
 * instance. onCreateApplication builds that instance from two basic-config values and turns on
 * auto-tracking. onCreate then attaches device and channel super properties and identifies the
 * device. The event, charge-success, login and logout callbacks call track, login, user_set or
 * logout on the same instance, so they depend on onCreateApplication having run first. The
 * remaining overrides have empty bodies.
 */
package com.drateno.plugin.dmp.thinkingdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AnalyticsForThinkingData extends AdapterAnalyzeBase {

    /**
     * Basic-config keys, read through Yodo1PropertiesUtils in onCreateApplication, that supply the
     * app id and server URL passed to TDConfig.
     */
    private static final String KEY_APP_KEY = "dmp_key_thinkingdata_appId";
    private static final String KEY_APP_URL = "dmp_key_thinkingdata_url";
    private static final String TAG = "[Yodo1AnalyticsForThinkingData] ";
    private static final String ANALYZE_CODE = "ThinkingData";

    /**
     * Assigned only in onCreateApplication and null before then, so every callback that
     * dereferences it requires application setup to have happened first.
     */
    private ThinkingAnalyticsSDK instance;
    /**
     * Kept across onCreate calls, and put overwrites the same four keys each time, so a repeated
     * activity creation refreshes these properties instead of adding new ones.
     */
    private JSONObject superProperties = new JSONObject();

    @Override
    public String getSdkVersion() {
        // Fixed version strings reported to the base class; they are not read from the linked
        // library.
        return "2.7.0";
    }

    @Override
    public String getAdapterVersion() {
        return "2.7.0.0";
    }

    @Override
    public String getAnalyzeCode() {
        return ANALYZE_CODE;
    }


    @Override
    public void onValidateInAppPurchase(Context context, String state, String orderId, String developerPayload, String notifyId, String sec, HashMap<String, String> pairs) {

    }

    @Override
    public void onChargeRequest(Yodo1DMPPay pay) {

    }

    @Override
    public void onChargeSuccess(Yodo1DMPPay pay) {
        // A JSONException here is only printed, and the event is still tracked with whatever keys
        // were added before the failure.
        JSONObject properties = new JSONObject();

        try {
            properties.put("product_id", pay.getProductName());
            properties.put("order_id", pay.getOrderId());
            properties.put("product_name", pay.getProductName());
            properties.put("product_price", pay.getProductPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        instance.track("product_pay", properties);
    }

    @Override
    public void onChargeFail(Yodo1DMPPay pay) {

    }

    @Override
    public void onPurchanse(String itemId, int count, double cost) {

    }

    @Override
    public void onUse(String itemId, int count, double amount) {

    }

    @Override
    public void onReward(double buyCoinCount, int factionType, String description) {

    }

    /**
     * The numeric id becomes its decimal string (42 gives "42"), so both onEvent overloads send
     * the same event name for the same id. Null params sends the event with no properties, while
     * an empty map sends an empty JSONObject.
     */
    @Override
    public void onEvent(Context context, int eventId, HashMap<String, Object> params) {

        YLog.i(TAG, "onEvent：" + eventId);

        if (params != null) {
            JSONObject properties = new JSONObject(params);
            instance.track(eventId + "", properties);
        } else {
            instance.track(eventId + "");
        }
    }

    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> params) {

        YLog.i(TAG, "onEvent：" + eventId);

        if (params != null) {
            JSONObject properties = new JSONObject(params);
            instance.track(eventId, properties);
        } else {
            instance.track(eventId);
        }
    }

    @Override
    public void onUserUpdateSwrve(HashMap<String, Object> params) {

    }

    @Override
    public void onEventSwrve(Context context, String eventId, HashMap<String, Object> params) {

    }

    @Override
    @Deprecated
    public void onEventAppsflyer(Context context, String eventId, HashMap<String, Object> params) {

    }

    @Override
    public void onGoogleChargeSuccess(Context context, String productionName, String currency, String productPrice, String receipt, String signature, HashMap<String, String> extJson) {

    }

    @Override
    public void login(Yodo1DMPAccount account) {
        // login runs before the user_set calls, so the profile updates are made after the account
        // id has been switched to this account.
        instance.login(account.getAccountId());
        try {
            JSONObject properties1 = new JSONObject();
            properties1.put("UserName", "ABC");
            instance.user_set(properties1);
            JSONObject properties2 = new JSONObject();
            properties2.put("UserName", "abc");
            instance.user_set(properties2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        instance.logout();
    }

    @Override
    public void createRole(String roleId) {

    }

    @Override
    public void setPlayerLevel(int playerLevel) {

    }

    @Override
    public void setAccount(Yodo1DMPAccount account) {

    }

    @Override
    public void missionBegin(String missionName) {

    }

    @Override
    public void missionFailed(String missionName, String reason) {

    }

    @Override
    public void missionCompleted(String missionName) {

    }

    @Override
    public void onCreateApplication(final Application application) {

        // Neither value is checked for null or empty before it reaches TDConfig.getInstance.
        String appId = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_APP_KEY);
        String appUrl = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_APP_URL);

        YLog.i(TAG, "Initialize ThinkingData SDK with AppKey:" + appId + " serverURL:" + appUrl);

        TDConfig config = TDConfig.getInstance(application, appId, appUrl);

        // Whether to send old logs
        config.setTrackOldData(true);
        // Use multiple processes
        config.setMutiprocess(true);

        // The shared instance built from this config is the one every later callback uses.
        instance = ThinkingAnalyticsSDK.sharedInstance(config);

        // Six automatic event types are enabled, covering clicks, crashes, app start and end,
        // install, and screen views.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> types = new ArrayList<>();
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        types.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        instance.enableAutoTrack(types);

        // A static switch, so the SDK's own log output follows YLog's debug flag for the whole
        // process and not only for this instance.
        ThinkingAnalyticsSDK.enableTrackLog(YLog.isOnDebug());

    }

    @Override
    public void onCreate(final Activity activity) {

        YLog.i(TAG, "onCreate identify");

        // runOnUiThread runs the block at once when the caller is already on the UI thread and
        // otherwise queues it. Events tracked before the block has run do not carry these super
        // properties or this identity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // use device_id as distinct_id
                String distinctId = Yodo1DeviceUtils.getDeviceId(activity);


                // Set the public properties sent with every event.
                try {
                    // The same device id is sent as a super property and, below, used as the
                    // distinct id, so the two always match.
                    superProperties.put("device_id", distinctId);
                    superProperties.put("sdk_version", YSdkUtils.getSdkVersion(activity));
                    superProperties.put("channel_code", YSdkUtils.getChannelCode(activity));
                    superProperties.put("publish_code", YSdkUtils.getPublishCode(activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                instance.setSuperProperties(superProperties);

                // identify the user by device id
                instance.identify(distinctId);
            }
        });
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }
}
