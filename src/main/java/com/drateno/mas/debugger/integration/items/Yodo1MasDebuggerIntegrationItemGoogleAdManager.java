/*
 * Produces the debugger entry for the mobile ads SDK whose entry class is loaded by name. Through
 * reflection only, it reads the SDK version and then walks the initialization status. The walk
 * goes from the status object to its adapter status map, then to the entry keyed by the entry
 * class's own name, then to that entry's initialization state. Each null along that chain, and any
 * exception, gives Uninitialized, and only a missing class gives Null. permissions() adds one
 * network permission, and Parcelable support lets the item be passed between components.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class Yodo1MasDebuggerIntegrationItemGoogleAdManager extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemGoogleAdManager(Context context) {
        super(context);

        // Stays null if the class cannot be loaded, which leads to the Null status at the end.
        Class<?> mobileAdsClass;
        try {
            mobileAdsClass = Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Exception e) {
            e.printStackTrace();
            mobileAdsClass = null;
        }

        if (mobileAdsClass != null) {
            try {
                // 获取版本号
                Method sdkMethod = mobileAdsClass.getMethod("getVersion");
                // The version is read first. If getVersion returned null, toString would throw,
                // the catch would set Uninitialized, and the status walk would never run.
                Object version = sdkMethod.invoke(null);
                sdkVersion = version.toString();

                // 初始化状态
                Method initializationStatusMethod = mobileAdsClass.getMethod("getInitializationStatus");
                // Static call. A null status object means no status is available and leads to
                // Uninitialized.
                Object initializationStatus = initializationStatusMethod.invoke(null);
                if (initializationStatus != null) {
                    // Each method is looked up on the runtime class of the returned object, so no
                    // SDK type is needed at compile time.
                    Class initializationStatusClass = initializationStatus.getClass();
                    Method adapterStatusMapMethod = initializationStatusClass.getMethod("getAdapterStatusMap");
                    // Unchecked cast. The map is then looked up with a class-name string as its
                    // key.
                    Map<String, Object> adapterStatusMap = (Map<String, Object>) adapterStatusMapMethod.invoke(initializationStatus);
                    if (adapterStatusMap != null) {
                        // The key is the fully qualified name of the same class that Class.forName
                        // loaded above. A missing key yields null and therefore Uninitialized.
                        Object adapterStatus = adapterStatusMap.get(mobileAdsClass.getName());
                        if (adapterStatus != null) {
                            Class adapterStatusClass = adapterStatus.getClass();
                            Method initializationStateMethod = adapterStatusClass.getMethod("getInitializationState");
                            Object initializationState = initializationStateMethod.invoke(adapterStatus);
                            // Only a state (an enum) named "READY" counts as Initialized. Any
                            // other value, including null, gives Uninitialized.
                            if ("READY".equals(String.valueOf(initializationState))) {
                                sdkStatus = SdkStatus.Initialized;
                            } else {
                                sdkStatus = SdkStatus.Uninitialized;
                            }
                        } else {
                            sdkStatus = SdkStatus.Uninitialized;
                        }
                    } else {
                        sdkStatus = SdkStatus.Uninitialized;
                    }

                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

            } catch (Exception ex) {
                // Catches missing methods, failed casts and throws from any call in the chain. The
                // class exists, so the result is Uninitialized, not Null.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        } // #end Google Ad Manager
    }


    /**
     * =============================================================================================
     * Getter & Setter
     * =============================================================================================
     */

    @Override
    public String getNetworkName() {
        return "GoogleAdManager";
    }

    /**
     * Only an AppLovin adapter name is given. AdMob, Drateno and IronSource get null.
     */
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Base entries come first, then the network-state permission.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        return permissions;
    }

    /**
     * =============================================================================================
     * Parcelable
     * =============================================================================================
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemGoogleAdManager> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemGoogleAdManager>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemGoogleAdManager createFromParcel(Parcel in) {
            // Android's unparcel path; this constructor performs no reflection.
            return new Yodo1MasDebuggerIntegrationItemGoogleAdManager(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemGoogleAdManager[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemGoogleAdManager[size];
        }
    };
    /**
     * Restores the shared fields through the base constructor only.
     */
    public Yodo1MasDebuggerIntegrationItemGoogleAdManager(Parcel in) {
        super(in);
    }
}
