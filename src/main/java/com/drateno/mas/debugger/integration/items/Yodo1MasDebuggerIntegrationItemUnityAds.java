/*
 * Builds the debugger's entry for one ad network by calling the SDK's static UnityAds methods
 * through reflection. isInitialized decides sdkStatus and getVersion supplies sdkVersion. A
 * missing class gives the Null status, and any reflective failure gives Uninitialized. The other
 * overrides return the network name, the adapter class names for each mediation layer, and one
 * extra permission added to the inherited list.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemUnityAds extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUnityAds> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUnityAds>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemUnityAds createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemUnityAds(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemUnityAds[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemUnityAds[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemUnityAds(Parcel in) {
        super(in);
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissions;
    }

    public Yodo1MasDebuggerIntegrationItemUnityAds(@NonNull Context context) {
        super(context);

        // Stays null when Class.forName throws, which sends the constructor to the Null status
        // branch.
        Class clazz = null;
        try {
            clazz = Class.forName("com.unity3d.ads.UnityAds");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            // 类存在
            try {
                Method isInitialized = clazz.getMethod("isInitialized");
                // The receiver is null because the method is static; a null return is not TRUE, so
                // it yields Uninitialized.
                Boolean initialized = (Boolean) isInitialized.invoke(null);

                if (Boolean.TRUE.equals(initialized)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

                // Fetched only when the status lookup succeeded; otherwise the catch runs first
                // and sdkVersion is left unset here.
                Method getVersion = clazz.getMethod("getVersion");
                sdkVersion = (String) getVersion.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                // Replaces any status already set, so a failing getVersion downgrades an
                // Initialized result.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            //包未集成
            sdkStatus = SdkStatus.Null;
        }
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return "UnityAds";
    }

    @Nullable
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.unityads.Yodo1MasUnityAdsAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfAdMob() {
        // Unlike some other networks, every mediation layer names an adapter here.
        return "com.google.ads.mediation.unity.UnityAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.unityads.UnityAdsAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.UnityAdsMediationAdapter";
    }
}
