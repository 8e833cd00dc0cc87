/*
 * Describes one ad network's integration for the debugger using two independent reflective probes.
 * The first only checks that the SDK's entry class loads, and the status then depends on
 * Yodo1MasHelper. The second loads a utilities class and calls its static getSDKVersion, and it
 * runs even when the first probe found nothing. The adapter getters give names for three mediation
 * layers and null for the network's own. permissions() adds one network permission, and Parcelable
 * support lets the item be passed between components.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemIronSource extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemIronSource(Context context) {
        super(context);

        Class<?> ironSourceClass;
        // Assigned only inside the later version try block, separately from the status probe.
        Class<?> ironSourceUtilsClass;
        try {
            ironSourceClass = Class.forName("com.ironsource.mediationsdk.IronSource");
        } catch (Exception e) {
            e.printStackTrace();
            ironSourceClass = null;
        }

        if (ironSourceClass != null) {
            // IronSource has no init flag of its own, so the MAS init state is used
            if (Yodo1MasHelper.getInstance().isInit()) {
                sdkStatus = SdkStatus.Initialized;
            } else {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            // Null marks the entry class as not loadable, but the version probe below still runs.
            sdkStatus = SdkStatus.Null;
        } // #end IronSource

        // 获取版本号
        try {
            // Loads a separate class, so a version can be reported even when the status is Null.
            // Any failure is printed and leaves sdkVersion unassigned.
            ironSourceUtilsClass = Class.forName("com.ironsource.mediationsdk.utils.IronSourceUtils");
            Method sdkVersionMethod = ironSourceUtilsClass.getMethod("getSDKVersion");
            sdkVersion = (String) sdkVersionMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * =============================================================================================
     * Getter & Setter
     * =============================================================================================
     */

    @Override
    public String getNetworkName() {
        return "IronSource";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.IronSourceMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.ironsource.IronSourceMediationAdapter";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.ironsource.Yodo1MasIronSourceMaxAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        // No adapter name is listed for the network's own mediation layer.
        return null;
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends the network-state permission after the base entries.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        return permissions;
    }

    /**
     * =============================================================================================
     * Parcelable
     * =============================================================================================
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemIronSource> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemIronSource>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemIronSource createFromParcel(Parcel in) {
            // Unparcel path; it runs neither reflective probe.
            return new Yodo1MasDebuggerIntegrationItemIronSource(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemIronSource[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemIronSource[size];
        }
    };
    /**
     * State comes only from the base constructor's parcel read.
     */
    public Yodo1MasDebuggerIntegrationItemIronSource(Parcel in) {
        super(in);
    }
}
