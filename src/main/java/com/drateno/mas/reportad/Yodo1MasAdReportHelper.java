/*
 * Keeps two small JSON lists in SharedPreferences: up to five recent ad records, and up to two
 * pending issue reports. sendReport builds a report from device and SDK details plus the chosen
 * ad, appends it to the pending list, clears the ad records and posts the whole pending list as
 * JSON over OkHttp. The pending list is removed only when the server answers 200. Reports left
 * after a failure can be sent again with retrySendReport.
 */
package com.drateno.mas.reportad;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasThinkingData;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Yodo1MasAdReportHelper {
    private static final String TAG = "Yodo1MasAdReportHelper";
    /**
     * The two preference keys keep records and reports apart, and both lists are stored as Gson
     * JSON.
     */
    private static final String KEY_LATEST_AD_RECORDS = "DRATENO_LASTE_AD_RECORDS";
    private static final String KEY_LATEST_AD_REPORTS = "DRATENO_LASTE_AD_REPORTS";
    private static Yodo1MasAdReportHelper instance = null;
    /**
     * Lazily creates one shared instance; the constructor stays public.
     */
    public static Yodo1MasAdReportHelper getInstance(){
        if(instance == null){
            instance = new Yodo1MasAdReportHelper();
        }
        return instance;
    }

    public Yodo1MasAdReportHelper(){
    }

    /**
     * The order matters: the new report is appended to the pending reports, the stored ad records
     * are cleared because the report now carries them in ads_list, and the list is saved before
     * sending so that it survives a failed request.
     */
    public void sendReport(final int ad_type, final int issue_type, final String email, final String issue_desc,final List<Yodo1MasAdRecord> ads_list,final int report_ad_index) {
        Application context = Yodo1MasHelper.getInstance().getApplication();
        Yodo1MasAdReport report = new Yodo1MasAdReport();
        report.app_key = Yodo1MasHelper.getInstance().getAppKey();
        report.bundle_id = Yodo1MasHelper.getInstance().getPackageName(context);
        report.platform = Yodo1MasAdReportUtil.getOSPlatform();
        report.os_version = android.os.Build.VERSION.RELEASE;
        report.sdk_version = Yodo1MasHelper.getInstance().getSdkVersion();
        report.internet_type = Yodo1MasAdReportUtil.getNetworkType(context);
        report.device_type = android.os.Build.BRAND;
        report.device_model = android.os.Build.MODEL;
        // Both device id fields take the same GAID value.
        report.mas_device_id = Yodo1MasHelper.getInstance().getGaid();
        report.gaid = Yodo1MasHelper.getInstance().getGaid();
        report.ad_type = ad_type;
        report.report_ad_index = report_ad_index;
        report.issue_type = issue_type;
        report.issue_desc = issue_desc;
        report.email = email;
        report.report_timestamp = System.currentTimeMillis();
        report.thinking_distinct_id = Yodo1MasThinkingData.getTDDistinctId();
        report.thinking_device_id = Yodo1MasThinkingData.getTDDeviceId();
        report.ads_list = ads_list;
        List<Yodo1MasAdReport> cache_reports = getReports();
        if(cache_reports == null){
            cache_reports = new ArrayList<>();
        }
        cache_reports.add(report);
        cleanRecords();
        saveReports(cache_reports);
        _sendReport(cache_reports);
    }

    /**
     * Sends every pending report in one POST, and returns at once when there is nothing to send.
     */
    private void _sendReport(List<Yodo1MasAdReport> list){
        if(list == null || list.size() == 0){
            return;
        }
        OkHttpClient mClient = new OkHttpClient();

        Headers.Builder header = new Headers.Builder();
        // The signature is an MD5, via Yodo1MasAdReportUtil.md5, of a fixed prefix, the bundle id
        // and the current millisecond timestamp joined by hyphens. The same bundle id and
        // timestamp go in headers, so both values are sent alongside the signature.
        long timestamp = System.currentTimeMillis();
        String bundle_id = Yodo1MasHelper.getInstance().getPackageName(Yodo1MasHelper.getInstance().getApplication());
        String raw_sign = "YOUR_REPORT_SIGN_SALT-" +  bundle_id + "-" + timestamp;
        String sign = Yodo1MasAdReportUtil.md5(raw_sign);
        header.add("X-Bundle-Id",bundle_id);
        header.add("X-Timestamp",String.valueOf(timestamp));
        header.add("X-Signature",sign);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(JSON, gson.toJson(list));
        Request.Builder request = new Request.Builder();
        request.url(Yodo1MasUtils.getServerUrl("https://api.example/v1/ad_issues/reports"));
        request.post(body);
        request.headers(header.build());

        // enqueue runs the request off the calling thread, so sendReport returns before any
        // response arrives.
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Yodo1MasLog.d(TAG,"send ad reports onFailure error :" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Yodo1MasLog.d(TAG,"send ad reports onResponse - code:"+response.code());
                int code = response.code();
                // Only status 200 clears the stored reports; any other code or a network failure
                // leaves them for retrySendReport.
                if(code==200){
                    cleanReports();
                }
            }
        });
    }
    /**
     * Resends whatever pending reports are stored; it does nothing when none remain.
     */
    public void retrySendReport(){
        List<Yodo1MasAdReport> list = getReports();
        if(list == null || list.size() == 0){
            return;
        }
        _sendReport(list);
    }

    private void saveReports(List<Yodo1MasAdReport> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Keep only the most recent reports
        if(list.size() > 2){
            list.remove(0);
        }
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String strJson =  gson.toJson(list);
        editor.putString(KEY_LATEST_AD_REPORTS, strJson);
        editor.apply();
    }
    /**
     * Returns null when the key is absent, since Gson returns null for null input, so callers
     * check for null before using the list.
     */
    private List<Yodo1MasAdReport> getReports() {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        String strJson = sharedPreferences.getString(KEY_LATEST_AD_REPORTS, null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Yodo1MasAdReport>>() {}.getType();
        return gson.fromJson(strJson, type);
    }
    private void cleanReports() {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_LATEST_AD_REPORTS);
        editor.apply();
    }

    /**
     * Appends the record to the stored list, creating the list if none is stored; null records are
     * ignored.
     */
    public void addRecord(Yodo1MasAdRecord record){
        if(record == null){
            return;
        }
        List<Yodo1MasAdRecord> cache_records = getRecords();
        if(cache_records == null){
            cache_records = new ArrayList<>();
        }
        cache_records.add(record);
        saveRecords(cache_records);
    }
    public List<Yodo1MasAdRecord> getRecords(){
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        String strJson = sharedPreferences.getString(KEY_LATEST_AD_RECORDS, null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Yodo1MasAdRecord>>() {}.getType();
        return gson.fromJson(strJson, type);
    }

    private void saveRecords(List<Yodo1MasAdRecord> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Keep only the most recent ad records
        if(list.size() > 5){
            list.remove(0);
        }
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String strJson =  gson.toJson(list);
        editor.putString(KEY_LATEST_AD_RECORDS, strJson);
        editor.apply();
    }
    /**
     * Called from sendReport once the records have been copied into the report, so the next dialog
     * shows only ads displayed after that submission.
     */
    private void cleanRecords() {
        SharedPreferences sharedPreferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_LATEST_AD_RECORDS);
        editor.apply();
    }
}
