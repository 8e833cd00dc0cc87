/*
 * Builds the debugger entry for one ad network whose SDK class is located by name. Whether that
 * class loads decides between Null and a real status. The initialized flag itself comes from
 * Yodo1MasHelper's isInit, not from the network SDK. The version comes from a static getVersion
 * call read through reflection. The fixed getters, the network-state permission and the Parcelable
 * support follow the same pattern as the other integration items.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemFyber extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemFyber(Context context) {
        super(context);

        // Stays null if loading fails; the catch prints the trace and construction goes on.
        Class<?> fyberSdkClass;
        try {
            fyberSdkClass = Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager");
        } catch (Exception e) {
            e.printStackTrace();
            fyberSdkClass = null;
        }

        if (fyberSdkClass != null) {
            // The status is set before the version probe and outside its try, so a failing
            // getVersion leaves the status chosen here.
            if (Yodo1MasHelper.getInstance().isInit()) {
                sdkStatus = SdkStatus.Initialized;
            } else {
                sdkStatus = SdkStatus.Uninitialized;
            }

            try {
                Method sdkVersionMethod = fyberSdkClass.getMethod("getVersion");
                // Static call with no arguments. A failure is only printed, so sdkVersion is not
                // assigned in that case.
                sdkVersion = (String) sdkVersionMethod.invoke(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Only reached when the class is absent, and the version lookup is skipped in that
            // case.
            sdkStatus = SdkStatus.Null;
        }

    } // #end Fyber

    /**
     * =============================================================================================
     * Getter & Setter
     * =============================================================================================
     */

    @Override
    public String getNetworkName() {
        return "Fyber";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.InneractiveMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.fyber.FyberMediationAdapter";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.fyber.Yodo1MasFyberAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.fyber.FyberAdapter";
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
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFyber> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFyber>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemFyber createFromParcel(Parcel in) {
            // Unparceling goes through the Parcel constructor, which skips every reflection and
            // helper check.
            return new Yodo1MasDebuggerIntegrationItemFyber(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemFyber[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemFyber[size];
        }
    };
    /**
     * All state comes from the base constructor's read of the parcel.
     */
    public Yodo1MasDebuggerIntegrationItemFyber(Parcel in) {
        super(in);
    }
}
