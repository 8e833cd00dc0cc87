/*
 * Keeps the last ad configuration and, through checkTheNewAdConfig, fetches it again from the
 * config server at most once per four hours, resetting all ads when the content has changed.
 * saveAdConfig must run first: until it stores a config, latestTime stays 0 and
 * checkTheNewAdConfig does nothing. A fetch is a POST built by buildAdConfigRequest and sent
 * asynchronously with OkHttp. The callback compares the normalized old and new configs and either
 * resets right away or, while a full-screen ad is showing, sets isWaitingForReset so that
 * resetAdsAfterAdShowEnd can apply the stored config later. The volatile flags are shared between
 * the calling thread and the OkHttp callback thread.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查广告刷新
 */
public class Yodo1MasAdConfigCheckHelper {
    private static final String TAG = "AdConfigCheckHelper";

    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms; the int product stays below Integer.MAX_VALUE before it
     * is widened to long.
     */
    private static final long INTERVAL_TIME = 4 * 60 * 60 * 1000;//4 hours

    /**
     * Set before a request is enqueued and cleared in both callbacks, so checks that overlap a
     * running request return early.
     */
    private volatile boolean isGettingAdConfig = false;//是否正在获取广告配置
    /**
     * True while a changed config waits for a full-screen ad to close; resetAds clears it.
     */
    private volatile boolean isWaitingForReset = false;//是否正在等待重置广告

    /**
     * Time of the last save or check attempt; 0 means no config has been saved yet and keeps
     * checks disabled.
     */
    private long latestTime = 0L;
    /**
     * Raw config JSON; replaced only by a server response whose normalized content differs, and
     * reapplied by resetAdsAfterAdShowEnd.
     */
    private String latestAdConfig;

    private Yodo1MasAdConfigCheckHelper() {
    }

    private static Yodo1MasAdConfigCheckHelper helper;

    /**
     * Lazily created singleton using double-checked locking on Yodo1MasHelper.class.
     */
    public static Yodo1MasAdConfigCheckHelper getInstance() {
        if (helper == null) {
            synchronized (Yodo1MasHelper.class) {
                if (helper == null) {
                    helper = new Yodo1MasAdConfigCheckHelper();
                }
            }
        }
        return helper;
    }

    public boolean isWaitingForReset() {
        return isWaitingForReset;
    }

    /**
     * 保存广告配置数据
     *
     * @param adConfig 广告配置
     */
    public void saveAdConfig(String adConfig) {
        // Null or empty input keeps the previous config and timestamp unchanged.
        if (TextUtils.isEmpty(adConfig)) {
            return;
        }

        latestAdConfig = adConfig;
        latestTime = System.currentTimeMillis();
        Yodo1MasLog.d(TAG, "saveAdConfig: latestAdConfigTime : " + latestTime);
    }

    /**
     * 广告配置更新检查，距上次获取超过 INTERVAL_TIME 且网络已连接时，更新广告配置
     *
     * @param activity Activity
     * @param channel  未使用
     */
    public void checkTheNewAdConfig(Activity activity, String channel) {
        if (isGettingAdConfig) {
            Yodo1MasLog.d(TAG, "dealWithCheckNewAdConfig: current is doing get ad config no need do it again");
            return;
        }
        // 距上次获取超过 INTERVAL_TIME 且网络已连接时，更新广告配置
        if (!isGettingAdConfig
                && latestTime != 0L
                && System.currentTimeMillis() - latestTime > INTERVAL_TIME
                && isNetworkConnected(activity)) {
            // Reached only after a save: with latestTime = t, a check at t + 4 h + 1 ms passes,
            // while one at exactly t + 4 h does not, because the comparison is strict.
            String sdkVersion = Yodo1MasHelper.getInstance().getSdkVersion();
            String appVersion = Yodo1MasHelper.getInstance().getAppVersion(activity);
            String appKey = Yodo1MasHelper.getInstance().getAppKey();
            String deviceId = Yodo1MasHelper.getInstance().getGaid();
            // The timestamp is refreshed before the values are checked, so a missing sdkVersion,
            // appVersion or appKey also waits a full interval before the next try. deviceId may be
            // empty, since the request simply omits it.
            latestTime = System.currentTimeMillis();

            if (TextUtils.isEmpty(sdkVersion)
                    || TextUtils.isEmpty(appVersion)
                    || TextUtils.isEmpty(appKey)) {
                Yodo1MasLog.d(TAG, "checkTheNewAdConfig: something is wrong and can not get ad config, " +
                        "sdkVersion:" + sdkVersion +
                        " appVersion:" + appVersion +
                        " appKey:" + appKey);
            } else {
                // The flag is raised before the asynchronous call, so a second check during the
                // request returns at the first test.
                isGettingAdConfig = true;
                getAdConfig(activity, appKey, sdkVersion, appVersion, deviceId);
            }
        }
    }

    private boolean isNetworkConnected(Activity activity) {
        // Without an activity the network counts as disconnected; otherwise the active network
        // must exist and report connected.
        if (activity == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void getAdConfig(final Activity activity, String appKey, String sdkVersion, String appVersion, final String gaid) {
        // When the DEBUG meta-data flag is true, no request is sent at all.
        boolean isDebug = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.DEBUG", false);

        if (isDebug) {
            Yodo1MasLog.d(TAG, "getAdConfig: current is debug no need do the update action");
            return;
        }

        Yodo1MasLog.d(TAG, "start get ad config...");

        OkHttpClient client = new OkHttpClient();
        // Rebuilding the finished request through newBuilder keeps its URL, headers and body
        // unchanged.
        Request.Builder builder = buildAdConfigRequest(appKey, sdkVersion, appVersion, gaid).newBuilder();

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing the flag lets a later check try again; because the check path already
                // advanced latestTime, that retry comes at least four hours later.
                isGettingAdConfig = false;
                Yodo1MasLog.d(TAG, "onFailure: getAdConfig failed (Error Code: " + -100000 + ", " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Yodo1MasLog.d(TAG, "onResponse - code:" + response.code());
                // The flag is cleared for any HTTP status, before the body is read.
                isGettingAdConfig = false;
                if (response.code() == 200) {
                    Yodo1MasLog.d(TAG, "onResponse: getAdConfig successed");

                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() reads the whole body; an IOException it throws propagates out
                        // of onResponse.
                        String responseDataString = responseBody.string();

                        String newAdConfig = formatAdConfig(responseDataString);

                        // Both sides are normalized with update_at and test_mode removed, so a
                        // response that differs only in those keys counts as unchanged.
                        String currentAdConfig = formatAdConfig(latestAdConfig);

                        // When no usable config was saved, currentAdConfig is null and nothing is
                        // reset. An unparseable response gives null and is not applied either.
                        if (currentAdConfig != null && newAdConfig != null && !currentAdConfig.equals(newAdConfig)) {
                            //广告配置改变，重置广告
                            latestAdConfig = responseDataString;

                            // 检查广告展示状态 - 展示中、等待重置
                            if (Yodo1MasHelper.getInstance().isFullScreenAdShowing()) {
                                // The stored latestAdConfig is applied later by
                                // resetAdsAfterAdShowEnd, which must be called once the ad has
                                // closed.
                                isWaitingForReset = true;
                                Yodo1MasLog.d(TAG, "There is an ad showing, mark it and waiting for the ad to close");
                            } else {
                                resetAds(activity, responseDataString);
                            }
                        } else {
                            Yodo1MasLog.d(TAG, "The content of ad config has not changed, no need to reset the Ads");
                        }
                    } else {
                        Yodo1MasLog.d(TAG, "getAdConfig failed (Error Code: " + -100501 + ",body is null");
                    }

                } else {
                    Yodo1MasLog.d(TAG, "getAdConfig failed (Error Code: " + -100501 + ", response code:" + response.code() + " response message:" + response.message() + ")");
                    response.close();
                }
            }
        };

        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * The config request of an app key, as init and the 4-hourly check send it.
     */
    public Request buildAdConfigRequest(String appKey, String sdkVersion, String appVersion, final String gaid) {
        StringBuilder url = new StringBuilder();
        // The URL is the server base that getServerUrl returns for this literal, followed directly
        // by the app key.
        url.append(Yodo1MasUtils.getServerUrl("https://sdk.adconfig.example/v1/init/"))
                .append(appKey);

        Headers.Builder headers = new Headers.Builder();

        headers.add("sdk-version", sdkVersion);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("sdk_version", sdkVersion);
            jsonParams.put("app_version", appVersion);
            // The advertising ID goes into the body only when it is non-empty and the user is not
            // COPPA age-restricted.
            if (!TextUtils.isEmpty(gaid) && !Yodo1MasHelper.getInstance().isCOPPAAgeRestricted()) {
                jsonParams.put("gaid", gaid);
            }
        } catch (JSONException e) {
            // A JSONException leaves only the fields added so far in the body.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(url.toString());
        builder.headers(headers.build());
        builder.post(body);
        return builder.build();
    }

    private String formatAdConfig(String adConfig) {
        // Null, empty or unparseable input, including JSON that is not an object, yields null,
        // which the caller treats as not comparable.
        if (TextUtils.isEmpty(adConfig)) {
            return null;
        }
        try {
            // 去掉 update_at 与 test_mode 后再比较配置内容
            JsonObject jsonObject = JsonParser.parseString(adConfig).getAsJsonObject();
            if (jsonObject.has("update_at")) {
                jsonObject.remove("update_at");
            }
            if (jsonObject.has("test_mode")) {
                jsonObject.remove("test_mode");
            }
            // Gson writes members in insertion order, so the same content with a different key
            // order still compares as unequal.
            return jsonObject.toString();
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "formatAdConfig: error: " + e.getMessage());
        }
        return null;
    }

    // 重置广告
    private void resetAds(Activity activity, String adConfig) {
        Yodo1MasLog.d(TAG, "resetAds: ");

        // The waiting flag, banners and adapters are all reset before the config is processed
        // again, so ads are rebuilt from adConfig.
        isWaitingForReset = false;

        Yodo1MasBannerHelper.getInstance().resetAllYodo1MasBannerAdView(activity, true);

        Yodo1MasBannerHelper.getInstance().setKeepCheckingV2(true);

        Yodo1MasHelper.getInstance().resetAllAdsAdapters();

        boolean isDebug = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.DEBUG", false);
        boolean isSoundAnalytics = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.Config", false);
        String channel = Yodo1MasHelper.getInstance().getPackageName(activity);

        // The package name is passed as the channel, and both meta-data flags default to false.
        Yodo1MasHelper.getInstance().dealWithGetAdConfigResponse(activity, adConfig, isDebug, isSoundAnalytics, null, channel);
    }

    // 全屏广告关闭后 重置广告
    public void resetAdsAfterAdShowEnd(Activity activity) {
        Yodo1MasLog.d(TAG, "resetAdsAfterAdShowEnd: ");
        // Applies whatever config was stored last; the caller decides when the full-screen ad has
        // ended.
        resetAds(activity, latestAdConfig);
    }
}
