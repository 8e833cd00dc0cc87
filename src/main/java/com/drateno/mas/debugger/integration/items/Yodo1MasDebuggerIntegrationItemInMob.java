/*
 * Gives the integration debugger the status of one ad network SDK, found by its entry class name.
 * The constructor calls the static isSDKInitialized and getVersion methods of that class through
 * reflection and maps their results onto the inherited sdkStatus and sdkVersion. A missing class
 * gives Null, and any reflective failure gives Uninitialized. Getters name the network and its
 * adapter class under each mediation layer, and permissions() adds three network and Wi-Fi
 * permissions. CREATOR with the Parcel constructor supports parceling.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemInMob extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemInMob(Context context) {
        super(context);

        // Stays null when the class cannot be loaded, which selects Null below.
        Class<?> inMobiSdkClass;
        try {
            inMobiSdkClass = Class.forName("com.inmobi.sdk.InMobiSdk");
        } catch (Exception e) {
            e.printStackTrace();
            inMobiSdkClass = null;
        }

        if (inMobiSdkClass != null) {
            try {
                Method isSdkInitializedMethod = inMobiSdkClass.getMethod("isSDKInitialized");
                // Null or false both give Uninitialized through Boolean.TRUE.equals. A non-Boolean
                // return fails the cast and goes into the catch.
                Boolean isSdkInitialized = (Boolean) isSdkInitializedMethod.invoke(null);
                if (Boolean.TRUE.equals(isSdkInitialized)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

                // The version is read only after the status check. If that check throws, this is
                // skipped and sdkVersion is not assigned here.
                Method sdkVersionMethod = inMobiSdkClass.getMethod("getVersion");
                sdkVersion = (String) sdkVersionMethod.invoke(null);
            } catch (Exception ex) {
                // Also reached when getVersion fails. In that case an Initialized status already
                // set above is replaced by Uninitialized.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        } // #end InMob
    }

    /**
     * =============================================================================================
     * Getter & Setter
     * =============================================================================================
     */

    @Override
    public String getNetworkName() {
        return "InMob";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.InMobiMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.inmobi.InMobiAdapter";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.inmobi.Yodo1MasInMobiAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.inmobi.InMobiAdapter";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Three entries are appended after the base ones, in this order.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("CHANGE_WIFI_STATE", Manifest.permission.CHANGE_WIFI_STATE));
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_WIFI_STATE", Manifest.permission.ACCESS_WIFI_STATE));
        return permissions;
    }

    /**
     * =============================================================================================
     * Parcelable
     * =============================================================================================
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemInMob> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemInMob>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemInMob createFromParcel(Parcel in) {
            // Android invokes this on unparcel. It goes to the Parcel constructor, not the probing
            // one.
            return new Yodo1MasDebuggerIntegrationItemInMob(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemInMob[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemInMob[size];
        }
    };
    /**
     * The base constructor reads the state, and no extra fields are stored here.
     */
    public Yodo1MasDebuggerIntegrationItemInMob(Parcel in) {
        super(in);
    }
}
