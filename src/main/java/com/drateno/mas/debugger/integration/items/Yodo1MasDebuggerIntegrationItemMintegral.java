/*
 * Builds the debugger's entry for one ad network. The Context constructor probes the network's SDK
 * by reflection to fill sdkStatus and sdkVersion. The overrides report the display name, the
 * adapter class expected for each mediation layer, and the permissions to check. Status comes from
 * the SDK factory object's getStatus result. The version is first read from the SDK's
 * configuration field, then replaced by the mediation adapter's BuildConfig value when that value
 * exists and is non-empty.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemMintegral extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Parcelable requires this creator; it rebuilds items through the Parcel constructor, so only
     * the state the superclass reads back is restored.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMintegral> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMintegral>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMintegral createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMintegral(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMintegral[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMintegral[size];
        }
    };

    /**
     * Does no SDK probing; status and version come from whatever super(in) reads.
     */
    public Yodo1MasDebuggerIntegrationItemMintegral(Parcel in) {
        super(in);
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends to the superclass list rather than building a new one, so any base permissions
        // come first and this network adds one entry.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissions;
    }

    public Yodo1MasDebuggerIntegrationItemMintegral(@NonNull Context context) {
        super(context);

        // Stays null when the SDK class is absent, because Class.forName throws and the catch
        // swallows it; that leads to the Null status below.
        Class clazz = null;
        try {
            clazz = Class.forName("com.mbridge.msdk.out.MBridgeSDKFactory");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            // 类存在
            try {
                Method getMBridgeSDK = clazz.getMethod("getMBridgeSDK");
                // getMBridgeSDK is static, so the receiver is null; if it returns null, getClass
                // throws a NullPointerException, which the catch turns into Uninitialized.
                Object mbridgeSDK = getMBridgeSDK.invoke(null);
                Method getStatus = mbridgeSDK.getClass().getMethod("getStatus");
                Object status = getStatus.invoke(mbridgeSDK);
                // Only the exact string form "INITIAL" counts as initialized; a null status or any
                // other value gives Uninitialized.
                if (status != null && "INITIAL".equals(status.toString())) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            //包未集成
            sdkStatus = SdkStatus.Null;
        }

        // Baseline version from the SDK's own field; the adapter BuildConfig lookup below may
        // overwrite it.
        sdkVersion = getSDKVersion("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION");
        try {
            // The adapter's SDK_VERSION_NAME wins whenever it is non-empty; a null or empty value
            // keeps the baseline read above.
            Class<?> buildConfigClass = Class.forName("com.drateno.mas.mediation.mintegral.BuildConfig");
            Field versionNameField = buildConfigClass.getDeclaredField("SDK_VERSION_NAME");
            versionNameField.setAccessible(true);
            String versionName = (String) versionNameField.get(null);
            if (!TextUtils.isEmpty(versionName)) {
                sdkVersion = versionName;
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            // The prefix is stripped only when the BuildConfig lookup fails, e.g. "MAL_16.5.1"
            // becomes "16.5.1"; replace removes every occurrence, not just a leading one.
            if (sdkVersion != null && sdkVersion.startsWith("MAL_")) {
                sdkVersion = sdkVersion.replace("MAL_", "");
            }
        }
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return "Mintegral";
    }

    @Nullable
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.mintegral.Yodo1MasMintegralAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfAdMob() {
        // null means no adapter class is named for this mediation layer.
        return null;
    }

    @Nullable
    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Nullable
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MintegralMediationAdapter";
    }
}
