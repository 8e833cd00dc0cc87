/*
 * Keeps one process-wide registry of share adapters keyed by each adapter's own share code.
 * initShareAdapters has to run before getShareAdapter can find anything: it turns a comma list of
 * codes into class names, creates each class reflectively and registers it. ShareAdapterDrateno
 * later looks adapters up here by SNS code.
 */
package com.drateno.sdk.share;

import encoded.strings.StringTable;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class Yodo1ShareAdapterFactory {
    private static Yodo1ShareAdapterFactory instance = null;
    private final Map<String, ShareAdapterBase> shareAdapters = new HashMap<String, ShareAdapterBase>();

    private Yodo1ShareAdapterFactory() {
    }

    /**
     * Creates the single instance lazily on the first call; later calls return the same object and
     * its map.
     */
    public static Yodo1ShareAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareAdapterFactory();
        }
        return instance;
    }

    /**
     * Returns the registry map itself, not a copy, so changes made through it affect later
     * lookups.
     */
    public Map<String, ShareAdapterBase> getAllShareAdapter() {
        return shareAdapters;
    }

    public ShareAdapterBase getShareAdapter(String name) {
        return shareAdapters.get(name);
    }

    /**
     * Builds a comma list from the "share_code" config, adds the channel code unless it is
     * "Drateno", and always ends with "Drateno". For example, "Weixin" on channel "GooglePlay" gives
     * "Weixin,GooglePlay,Drateno".
     */
    public void initShareAdapters(Context context) {

        String classStr = YPropertiesUtils.getInstance().getBasicConfigValue("share_code");
        String channelCode = YSdkUtils.getChannelCode(context);

        if (!TextUtils.isEmpty(channelCode) && !channelCode.equals("Drateno")) {
            classStr = classStr + "," + channelCode;
        }
        //增加默认分享
        classStr += "," + "Drateno";

        YLog.i(StringTable.lookup(130), "classStr = " + classStr);
        if (!TextUtils.isEmpty(classStr)) {
            String[] shareCodeList = classStr.split(",");
            for (String shareCode : shareCodeList) {
                try {
                    // Each list entry X loads the class com.drateno.sdk.share.ShareAdapterX.
                    String adapterClassName = "com.drateno.sdk.share.ShareAdapter" + shareCode;
                    // A missing class or a failed instantiation throws, and the catch below logs
                    // the code and moves on to the next entry.
                    Class<?> clazz = Class.forName(adapterClassName);
                    // Throws ClassCastException for a class that does not extend ShareAdapterBase,
                    // so such an entry is skipped by the catch instead of reaching the cast.
                    clazz.asSubclass(ShareAdapterBase.class);
                    ShareAdapterBase adapter = (ShareAdapterBase) clazz.newInstance();
                    String name = adapter.getShareCode();
                    // The key is the adapter's getShareCode(), not the list entry; the first
                    // adapter registered under a code wins, and later ones with the same code are
                    // only logged.
                    if (!TextUtils.isEmpty(name) && !shareAdapters.containsKey(name)) {
                        shareAdapters.put(name, adapter);
                        YLog.e("ShareAdapterFactory --- 实例化分享SDK" + adapterClassName + ", 地址 = " + adapter);
                    } else {
                        YLog.e("ShareAdapterFactory --- 已经实例化分享SDK" + adapterClassName + ", 地址 = " + adapter);
                    }
                } catch (Exception e) {
                    YLog.e("Yodo1ShareAdapterFactory ", "实例化分享库Exception,找不到：" + shareCode);
                }
            }
        }
    }
}
