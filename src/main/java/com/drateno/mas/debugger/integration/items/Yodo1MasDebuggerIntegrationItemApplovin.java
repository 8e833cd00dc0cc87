/*
 * Describes one ad network entry for the integration debugger. The constructor uses reflection
 * only: it checks whether the network's SDK class is on the classpath, whether its singleton
 * reports itself initialized, and which version string it exposes. It stores the outcome in the
 * inherited sdkStatus and sdkVersion fields. Fixed getters give the display name and the adapter
 * class name under each mediation layer, with null where none applies, and permissions() extends
 * the base list. The Parcel constructor and CREATOR let the item cross Android component
 * boundaries without probing again.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemApplovin extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemApplovin(Context context) {
        super(context);

        // Null here means the SDK is absent. Class.forName throws ClassNotFoundException, and the
        // catch turns that into this null instead of failing construction.
        Class<?> appLovinSdkClass;
        try {
            appLovinSdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
        } catch (Exception e) {
            e.printStackTrace();
            appLovinSdkClass = null;
        }

        if (appLovinSdkClass != null) {
            try {
                // getInstance is static and takes a Context, so invoke gets null as its receiver.
                // The returned singleton is then the target for isInitialized.
                Method getInstance = appLovinSdkClass.getMethod("getInstance", Context.class);
                Object appLovinSdkInstance = getInstance.invoke(null, context);

                Method isInitialized = appLovinSdkClass.getMethod("isInitialized");
                // Boolean.TRUE.equals treats a null result as not initialized. A result that is
                // not a Boolean fails the cast and lands in the catch.
                Boolean isInit = (Boolean) isInitialized.invoke(appLovinSdkInstance);
                if (Boolean.TRUE.equals(isInit)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

                // VERSION is a static field, so the object passed to get is ignored. It is read
                // only after the status check succeeds. If any earlier reflective step throws,
                // sdkVersion is not assigned here.
                sdkVersion = (String) appLovinSdkClass.getField("VERSION").get(appLovinSdkClass);
            } catch (Exception ex) {
                // The class exists but some reflective lookup or call failed, so the status falls
                // to Uninitialized rather than Null.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    } // #end Applovin

    /**
     * =============================================================================================
     * Getter & Setter
     * =============================================================================================
     */


    @Override
    public String getNetworkName() {
        return "Applovin";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Null means no adapter is listed for this network under that mediation layer.
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.applovin.mediation.ApplovinAdapter";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.applovin.Yodo1MasAppLovinMaxAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.applovin.AppLovinAdapter";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Base entries come first, and this network's extra permission is appended after them.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        return permissions;
    }

    /**
     * =============================================================================================
     * Parcelable
     * =============================================================================================
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemApplovin> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemApplovin>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemApplovin createFromParcel(Parcel in) {
            // Android finds CREATOR by reflection when rebuilding the item from a Parcel. This
            // routes to the Parcel constructor, not the probing one.
            return new Yodo1MasDebuggerIntegrationItemApplovin(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemApplovin[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemApplovin[size];
        }
    };
    /**
     * Restores state only through the base constructor. This class adds no fields of its own, so
     * it reads nothing more from the parcel.
     */
    public Yodo1MasDebuggerIntegrationItemApplovin(Parcel in) {
        super(in);
    }
}
