/*
 * Builds the debugger's entry for one ad network. It reflects on the SDK's static Vungle class to
 * get the init flag, and reads the version from the SDK's BuildConfig field through the inherited
 * getSDKVersion helper. The constructor sets status first, and the version lookup runs afterwards
 * in every branch. The overrides return the network name, the adapter class names per mediation
 * layer, and one added permission.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemVungle extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVungle> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVungle>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemVungle createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemVungle(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemVungle[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemVungle[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemVungle(Parcel in) {
        super(in);
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissions;
    }

    public Yodo1MasDebuggerIntegrationItemVungle(@NonNull Context context) {
        super(context);

        // Remains null if the class cannot be loaded, which selects the Null status branch.
        Class clazz = null;
        try {
            clazz = Class.forName("com.vungle.warren.Vungle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            // 类存在
            try {
                Method isInitialized = clazz.getMethod("isInitialized");
                // Static call with a null receiver; a null or false result both give
                // Uninitialized.
                Boolean initialized = (Boolean) isInitialized.invoke(null);

                if (Boolean.TRUE.equals(initialized)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any reflective failure, such as a missing isInitialized method, is reported as
                // Uninitialized rather than Null.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            //包未集成
            sdkStatus = SdkStatus.Null;
        }

        // Runs after the status branches, so the version lookup happens even when the SDK class
        // was not found.
        sdkVersion = getSDKVersion("com.vungle.warren.BuildConfig", "VERSION_NAME");
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return "Vungle";
    }

    @Nullable
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.vungle.Yodo1MasVungleAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfAdMob() {
        return "com.vungle.mediation.VungleAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.vungle.VungleAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.VungleMediationAdapter";
    }
}
