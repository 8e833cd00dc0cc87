/*
 * Builds the debugger's entry for one ad network by reflecting on the SDK's static PAGSdk class.
 * That class supplies both the init flag behind sdkStatus and the version string behind
 * sdkVersion. The remaining overrides give the network name, the adapter class names per mediation
 * layer, and the permissions to check. The Parcel constructor and CREATOR restore an item without
 * probing the SDK again.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemPangle extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPangle> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPangle>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemPangle createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemPangle(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPangle[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPangle[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemPangle(Parcel in) {
        super(in);
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        // Adds two entries after whatever the superclass list already holds.
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("WAKE_LOCK", "android.permission.WAKE_LOCK"));
        return permissions;
    }

    public Yodo1MasDebuggerIntegrationItemPangle(@NonNull Context context) {
        super(context);

        Class clazz = null;
        try {
            clazz = Class.forName("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            // 类存在
            try {
                Method isPAGSdkInitSuccess = clazz.getMethod("isInitSuccess");
                // Static call, so the receiver is null; Boolean.TRUE.equals treats a null result
                // the same as false.
                Boolean initSuccess = (Boolean) isPAGSdkInitSuccess.invoke(null);

                if (Boolean.TRUE.equals(initSuccess)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

                // Read after the status is set, so if an earlier reflective step throws,
                // sdkVersion keeps whatever the superclass constructor left.
                Method getSDKVersion = clazz.getMethod("getSDKVersion");
                sdkVersion = (String) getSDKVersion.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                // Overrides any status set above, so an SDK that reported init success still shows
                // Uninitialized if the version lookup then fails.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            // 包未集成
            sdkStatus = SdkStatus.Null;
        }
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return "Pangle";
    }

    @Nullable
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.pangle.Yodo1MasPangleAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfAdMob() {
        // null means no adapter for this mediation layer.
        return null;
    }

    @Nullable
    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.pangle.PangleAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.ByteDanceMediationAdapter";
    }
}
