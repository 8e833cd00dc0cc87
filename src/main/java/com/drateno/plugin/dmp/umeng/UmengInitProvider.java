/*
 * Uses a ContentProvider as an early start-up hook, since Android creates providers before
 * Application.onCreate. Its onCreate registers an ILifeCycle listener through Yodo1BridgeUtils.
 * When the application-create callback arrives, the listener applies the shared UMeng settings
 * from Yodo1AnalyticsForUMeng and pre-initializes UMConfigure with manifest meta-data. The
 * provider serves no data: its query, getType, insert, delete and update methods return null or 0.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.ILifeCycle;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.mas.utils.Yodo1MasUtils;

public class UmengInitProvider extends ContentProvider {

    /**
     * Of all the callbacks in this listener, only onApplicationOnCreate has a body.
     */
    private ILifeCycle umengInit = new ILifeCycle() {
        @Override
        public void onApplicationAttachBaseContext(Application application) {

        }

        @Override
        public void onApplicationOnCreate(Application application) {
            YLog.e("[Yodo1AnalyticsForUMeng] ", "UmengInitProvider preInit");
            Yodo1AnalyticsForUMeng.umengInitConfig();
            // Both meta-data values default to null and go straight into preInit. There is no
            // country check or online-config fallback here, unlike
            // Yodo1AnalyticsForUMeng.verifyInitialConfiguration.
            String channel = Yodo1MasUtils.getMetaData(application, "UMENG_CHANNEL", null);
            String appKey = Yodo1MasUtils.getMetaData(application, "UMENG_APPKEY", null);
            UMConfigure.preInit(application, appKey, channel);
            YLog.e("[Yodo1AnalyticsForUMeng] ", "UmengInitProvider preInit done."+ "channel:" + channel + " key:"+appKey);
        }

        @Override
        public void onApplicationOnLowMemory(Application application) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityRestart(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    @Override
    public boolean onCreate() {
        //内部进行初始化
        YLog.e("[Yodo1AnalyticsForUMeng] ", "UmengInitProvider onCreate");
        // Removing the listener before adding it means a repeated onCreate does not register the
        // same listener a second time.
        Yodo1BridgeUtils.unregisterLifeCycle(umengInit);
        Yodo1BridgeUtils.registerLifeCycle(umengInit);
        // Returning true tells Android the provider loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
