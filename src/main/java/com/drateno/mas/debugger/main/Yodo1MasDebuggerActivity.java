/*
 * Builds a diagnostic screen that lists app, SDK integration, privacy and ad configuration facts
 * in a RecyclerView. onCreate sets up the adapter's click listener, shows a progress dialog and
 * posts the SDK version to a server. Whether that request fails or succeeds, loadData then runs on
 * a new thread: it rebuilds the adapter's rows and the filtered integration items, then dismisses
 * the dialog and refreshes the list on the UI thread. Server data in info only sets the
 * app-version icon and the IP row, so a failed request still yields a full list. Tapping a row
 * opens the integration screen or the per-ad-type config screen.
 */
package com.drateno.mas.debugger.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.config.Yodo1MasDebuggerAdsConfigActivity;
import com.drateno.mas.debugger.integration.Yodo1MasDebuggerIntegrationActivity;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.RR;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasDebuggerActivity extends AppCompatActivity {

    /**
     * Holds the rows that loadData fills; its listener decides where a tapped row navigates.
     */
    private final Yodo1MasDebuggerAdapter adapter = new Yodo1MasDebuggerAdapter();
    /**
     * Integration items for the integration screen. loadData fills this list, and it is passed as
     * a parcelable extra when the Integration Status row is tapped, so it is empty until loadData
     * has run.
     */
    private final ArrayList<Yodo1MasDebuggerIntegrationItem> items = new ArrayList<>();
    /**
     * Shown before the network request and dismissed at the end of loadData on the UI thread, so
     * it covers both the network wait and the list build.
     */
    private ProgressDialog dialog;
    /**
     * Parsed server response. It stays null if the request fails, the body is missing or parsing
     * throws, and loadData then leaves the version icon and the IP unset.
     */
    private JSONObject info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Drateno Mas Debugger");
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(inflater.inflate(RR.layout(this, "drateno_mas_debugger_activity"), null));

        // Rows are matched by key: integration_status opens the integration list, and the six
        // ad-type keys open the ads config screen only when value names a mediation. loadData sets
        // value to the string "null" when no adapter exists for that type, which is why "null" is
        // rejected as well as empty.
        adapter.listener = item -> {
            // 跳转到集成设置界面
            if ("integration_status".equals(item.key)) {
                Intent intent = new Intent(this, Yodo1MasDebuggerIntegrationActivity.class);
                intent.putParcelableArrayListExtra(Yodo1MasDebuggerIntegrationActivity.KEY_DATA_SOURCE, items);
                startActivity(intent);
            } // 跳转广告配置
            else if (
                    (Yodo1MasDebuggerItem.KEY_AD_REWARDED.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_INTERSTITIAL.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_REWARDED_INTERSTITIAL.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_BANNER.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_APP_OPEN.equals(item.key)
                            || Yodo1MasDebuggerItem.KEY_AD_NATIVE.equals(item.key)
                    )
                            && !TextUtils.isEmpty(item.value)
                            && !"null".equals(item.value)
            ) {
                // 广告配置
                Intent intent = new Intent(this, Yodo1MasDebuggerAdsConfigActivity.class);
                // The config screen receives the ad-type key and the first adapter's mediation
                // name under these two extras.
                intent.putExtra("ad_type", item.key);
                intent.putExtra("ad_network", item.value);
                startActivity(intent);
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(Yodo1MasDebuggerActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        RecyclerView recyclerView = findViewById(RR.id(this, "drateno_mas_debugger_list"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(Yodo1MasDebuggerActivity.this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        dialog = new ProgressDialog(Yodo1MasDebuggerActivity.this);
        dialog.show();
        // A failed put is only logged, so the request is still sent with whatever fields were set.
        JSONObject body = new JSONObject();
        try {
            body.put("sdk_version", Yodo1MasHelper.getInstance().getSdkVersion());
            body.put("os", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        Request.Builder builder = new Request.Builder();
        builder.url(Yodo1MasUtils.getServerUrl("https://sdk-mas.drateno.com/v1/debug/info"))
                .post(requestBody);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Call call = okHttpClient.newCall(builder.build());
        // OkHttp runs these callbacks on its own background thread, not the UI thread. Both paths
        // end in loadData, so the screen is built even when offline.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadData();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        // Any parse error leaves info null and falls through to loadData.
                        info = new JSONObject(responseBody.string());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    responseBody.close();
                }
                // 加载数据
                loadData();
            }
        });
    }

    /**
     * Runs on a fresh thread and appends rows in display order, each section header followed by
     * its items. Its only UI work is the final runOnUiThread step.
     */
    private void loadData() {
        new Thread(() -> {
            // Both lists are cleared first, so a repeated call rebuilds the rows rather than
            // appending to them.
            items.clear();
            adapter.dataSource.clear();
            // base info
            adapter.dataSource.add(new Yodo1MasDebuggerSection("App Base Info", null));
            adapter.dataSource.add(new Yodo1MasDebuggerItem("app_key", "AppKey", Yodo1MasHelper.getInstance().getAppKey(), 0, null));
            adapter.dataSource.add(new Yodo1MasDebuggerItem("bundle_id", "Bundle ID", Yodo1MasUtils.getPackageName(Yodo1MasDebuggerActivity.this), 0, null));
            String appVersionIcon = null;
            // If is_lasted is true the row gets the pass icon, and if it is false the warn icon; a
            // missing or unreadable field leaves no icon.
            if (info != null) {
                if (info.has("is_lasted")) {
                    try {
                        appVersionIcon = info.getBoolean("is_lasted") ? "drateno_mas_check_pass" : "drateno_mas_check_warn";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            adapter.dataSource.add(new Yodo1MasDebuggerItem("app_version", "App Version", Yodo1MasUtils.getAppVersion(Yodo1MasDebuggerActivity.this), 0, appVersionIcon));
            String ip = null;
            if (info != null) {
                if (info.has("ip")) {
                    try {
                        ip = info.getString("ip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // ip stays null when the server gave none, and the adapter then shows the text "null".
            adapter.dataSource.add(new Yodo1MasDebuggerItem("ip", "IP", ip, 0, null));
            String gaid = Yodo1MasHelper.getInstance().getGaid();
            // A null or empty GAID is flagged with the warn icon.
            adapter.dataSource.add(new Yodo1MasDebuggerItem("google_advertising_id", "GAID", gaid, 0, TextUtils.isEmpty(gaid) ? "drateno_mas_check_warn" : "drateno_mas_check_pass"));
            adapter.dataSource.add(new Yodo1MasDebuggerItem("test_device", "Test Device", Yodo1MasHelper.getInstance().isTestDevice() ? "True" : "False", 0, null));
            adapter.dataSource.add(new Yodo1MasDebuggerItem("test_mode", "Test Mode", Yodo1MasHelper.getInstance().isTestMode() ? "On" : "Off", 0, null));
            // integration information
            adapter.dataSource.add(new Yodo1MasDebuggerSection("SDK Integration", null));
            // The sdk version shown here is the version of the currently running sdk.
            adapter.dataSource.add(new Yodo1MasDebuggerItem("mas_sdk_version", "MAS SDK Version", Yodo1MasHelper.getInstance().getSdkVersion(), 0, "drateno_mas_check_warn"));

            List<Yodo1MasDebuggerIntegrationItem> tempItems;
            // sdk type
            String sdkType = Yodo1MasUtils.getSdkType(getApplicationContext());
            // Chooses the network list by SDK type: mas_gp_lite gives liteNetworks, mas_gp_family
            // gives googleNetworks, and any other or empty value falls back to fullNetworks.
            if (!TextUtils.isEmpty(sdkType)) {
                switch (sdkType) {
                    case "mas_gp_lite":
                        // 获取lite item
                        tempItems = Yodo1MasDebuggerIntegrationItem.liteNetworks(Yodo1MasDebuggerActivity.this);
                        break;
                    case "mas_gp_family":
                        // 获取family item
                        tempItems = Yodo1MasDebuggerIntegrationItem.googleNetworks(Yodo1MasDebuggerActivity.this);
                        break;
                    default:
                        // 获取full item
                        tempItems = Yodo1MasDebuggerIntegrationItem.fullNetworks(Yodo1MasDebuggerActivity.this);
                        break;
                }
            } else {
                // 获取full item
                tempItems = Yodo1MasDebuggerIntegrationItem.fullNetworks(Yodo1MasDebuggerActivity.this);
            }
            // 遍历
            for (Yodo1MasDebuggerIntegrationItem item : tempItems) {
                // adapter的status为null则不显示
                if (item.adapterStatusOfDrateno == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
                    // Skipped items never reach items, so the integration screen only lists
                    // networks whose adapter status is not Null.
                    continue;
                }
                items.add(item);
            }

            // Success needs at least one kept network and none with a Null SDK status. For
            // example, three kept items with one Null sdkStatus give Fail with the error icon, and
            // an empty list also gives Fail.
            boolean success = items.size() > 0;
            for (Yodo1MasDebuggerIntegrationItem item : items) {
                if (item.sdkStatus == Yodo1MasDebuggerIntegrationItem.SdkStatus.Null || item.adapterStatusOfDrateno == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
                    success = false;
                    break;
                }
            }
            adapter.dataSource.add(new Yodo1MasDebuggerItem("integration_status", "Integration Status", success ? "Success" : "Fail", 0, success ? "drateno_mas_check_pass" : "drateno_mas_check_error"));

            // privacy info
            Yodo1MasAdBuildConfig buildConfig = Yodo1MasHelper.getInstance().getAdBuildConfig();
            // A null build config counts as the privacy dialog being off.
            boolean isPrivacyDialogOn = buildConfig != null && buildConfig.isEnableUserPrivacyDialog();
            adapter.dataSource.add(new Yodo1MasDebuggerItem("privacy_dialog", "Privacy Dialog", isPrivacyDialogOn ? "On" : "Off", 0, null));
            Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
            adapter.dataSource.add(new Yodo1MasDebuggerItem("coppa_value", "COPPA Value", Yodo1MasPrivacy.getInstance().getCOPPAAgeRestrictedString(), 0, null));
            adapter.dataSource.add(new Yodo1MasDebuggerItem("gdpr_value", "GDPR Value", Yodo1MasPrivacy.getInstance().getGDPRUserConsentString(), 0, null));
            adapter.dataSource.add(new Yodo1MasDebuggerItem("ccpa_value", "CCPA Value", Yodo1MasPrivacy.getInstance().getCCPADoNotSellString(), 0, null));

            // The Ads Config section is added only when the helper reports it is initialized;
            // otherwise the list ends with the privacy rows.
            if (Yodo1MasHelper.getInstance().isInit()) {
                // The header reads "Live ads" unless both test device and test mode are on.
                boolean isTestAds = Yodo1MasHelper.getInstance().isTestDevice() && Yodo1MasHelper.getInstance().isTestMode();
                adapter.dataSource.add(new Yodo1MasDebuggerSection("Ads Config", isTestAds ? "Test ads" : "Live ads"));
                List<Yodo1MasAdapterBase> adapters;
                Yodo1MasDebuggerItem adItem;
                // Each ad row starts with the string "null" and no arrow, so a tap on it is
                // ignored. When at least one adapter exists for the type, the first adapter's
                // mediation name becomes the value and an arrow icon marks the row as tappable.
                // The same steps repeat for the five ad types below.
                adItem = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_REWARDED, "Rewarded Video", "null", 0, null);
                adapter.dataSource.add(adItem);
                // 是否初始化成功设置value以及是否弹出全部
                adapters = Yodo1MasHelper.getInstance().getAdaptersForReward();
                if (adapters.size() > 0) {
                    adItem.value = adapters.get(0).mediationName;
                    adItem.arrow = "drateno_mas_arrow_right";
                }

                adItem = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_INTERSTITIAL, "Interstitial Video", "null", 0, null);
                adapter.dataSource.add(adItem);
                // 是否初始化成功设置value以及是否弹出全部
                adapters = Yodo1MasHelper.getInstance().getAdaptersForInterstitial();
                if (adapters.size() > 0) {
                    adItem.value = adapters.get(0).mediationName;
                    adItem.arrow = "drateno_mas_arrow_right";
                }

                adItem = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_REWARDED_INTERSTITIAL, "Rewarded Interstitial", "null", 0, null);
                adapter.dataSource.add(adItem);
                // 是否初始化成功设置value以及是否弹出全部
                adapters = Yodo1MasHelper.getInstance().getAdaptersForRewardedInterstitial();
                if (adapters.size() > 0) {
                    adItem.value = adapters.get(0).mediationName;
                    adItem.arrow = "drateno_mas_arrow_right";
                }

                adItem = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_BANNER, "Banner", "null", 0, null);
                adapter.dataSource.add(adItem);
                // 是否初始化成功设置value以及是否弹出全部
                adapters = Yodo1MasHelper.getInstance().getAdaptersForBanner();
                if (adapters.size() > 0) {
                    adItem.value = adapters.get(0).mediationName;
                    adItem.arrow = "drateno_mas_arrow_right";
                }

                adItem = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_APP_OPEN, "App Open", "null", 0, null);
                adapter.dataSource.add(adItem);
                // 是否初始化成功设置value以及是否弹出全部
                adapters = Yodo1MasHelper.getInstance().getAdaptersForAppOpenAd();
                if (adapters.size() > 0) {
                    adItem.value = adapters.get(0).mediationName;
                    adItem.arrow = "drateno_mas_arrow_right";
                }

                adItem = new Yodo1MasDebuggerItem(Yodo1MasDebuggerItem.KEY_AD_NATIVE, "Native", "null", 0, null);
                adapter.dataSource.add(adItem);
                // 是否初始化成功设置value以及是否弹出全部
                adapters = Yodo1MasHelper.getInstance().getAdaptersForNative();
                if (adapters.size() > 0) {
                    adItem.value = adapters.get(0).mediationName;
                    adItem.arrow = "drateno_mas_arrow_right";
                }
            }

            // The dismiss and the notify must run on the main thread, and the list shows the
            // rebuilt rows only once notifyDataSetChanged fires here.
            runOnUiThread(() -> {
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            });
        }).start();
    }
}
