/*
 * Reports the state of one ad network's SDK to the integration debugger. The constructor checks
 * for the SDK's entry class by name and calls its static isInitialized(Context) through
 * reflection, mapping the answer onto the inherited sdkStatus. It then fills sdkVersion from a
 * build-constants class through the base helper getSDKVersion. Getters supply the display name and
 * adapter class names for four mediation layers, and permissions() appends two network-state
 * permissions to the base list. The Parcel constructor with CREATOR supports passing the item
 * between components.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemFacebook extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemFacebook(Context context) {
        super(context);

        // Stays null when the class cannot be loaded, which selects the Null status below.
        Class<?> audienceNetworkAdsClass;
        try {
            audienceNetworkAdsClass = Class.forName("com.facebook.ads.AudienceNetworkAds");
        } catch (Exception e) {
            e.printStackTrace();
            audienceNetworkAdsClass = null;
        }

        if (audienceNetworkAdsClass != null) {
            try {
                Method isInitialized = audienceNetworkAdsClass.getMethod("isInitialized", Context.class);
                // The method is static, so the receiver is null and the context is the only
                // argument. A null result counts as not initialized through Boolean.TRUE.equals. A
                // result of another type fails the cast and is caught.
                Boolean isInit = (Boolean) isInitialized.invoke(null, context);
                if (Boolean.TRUE.equals(isInit)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception ex) {
                // Covers a missing method or a throw from the call. The class was found, so Null
                // would not fit here.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        // Runs whether or not the entry class was found. The version comes from a separate
        // build-constants class by field name and does not depend on the status outcome.
        sdkVersion = getSDKVersion("com.facebook.ads.BuildConfig", "VERSION_NAME");
    } // #end Facebook

    /**
     * =============================================================================================
     * Getter & Setter
     * =============================================================================================
     */

    @Override
    public String getNetworkName() {
        return "Facebook";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.FacebookMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.facebook.FacebookMediationAdapter";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.facebook.Yodo1MasFacebookAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.facebook.FacebookAdapter";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends after the base entries, so the result holds the base count plus two.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("CHANGE_NETWORK_STATE", Manifest.permission.CHANGE_NETWORK_STATE));
        return permissions;
    }

    /**
     * =============================================================================================
     * Parcelable
     * =============================================================================================
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFacebook> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFacebook>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemFacebook createFromParcel(Parcel in) {
            // Android calls this when unparceling. It takes the Parcel constructor, so no
            // reflection probe runs again.
            return new Yodo1MasDebuggerIntegrationItemFacebook(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemFacebook[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemFacebook[size];
        }
    };
    /**
     * The base constructor reads the shared fields, and nothing subclass-specific is stored.
     */
    public Yodo1MasDebuggerIntegrationItemFacebook(Parcel in) {
        super(in);
    }
}
