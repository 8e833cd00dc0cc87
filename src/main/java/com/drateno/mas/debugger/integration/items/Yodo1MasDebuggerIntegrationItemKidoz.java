/*
 * Supplies the debugger entry for one ad network, checking for its SDK by loading the entry class
 * by name. When the class is present, the status follows Yodo1MasHelper's isInit and the version
 * comes from a static getSDKVersion call through reflection. It lists adapter names for two
 * mediation layers. Unlike the other items here, it does not override permissions(), so the base
 * list applies unchanged.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemKidoz extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemKidoz(Context context) {
        super(context);
        // Stays null if the class cannot be loaded; the catch prints the trace and construction
        // continues.
        Class<?> kidozSdkClass;
        try {
            kidozSdkClass = Class.forName("com.kidoz.sdk.api.KidozSDK");
        } catch (Exception e) {
            e.printStackTrace();
            kidozSdkClass = null;
        }

        if (kidozSdkClass != null) {
            try {
                // The status is assigned first. If the later version call throws, the catch only
                // prints, so the status chosen here stays and sdkVersion is not assigned.
                if (Yodo1MasHelper.getInstance().isInit()) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

                Method sdkVersionMethod = kidozSdkClass.getMethod("getSDKVersion");
                sdkVersion = (String) sdkVersionMethod.invoke(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Only a failed class load gives Null, and the version lookup is skipped in that case.
            sdkStatus = SdkStatus.Null;
        } // #end Kidoz
    }

    /**
     * =============================================================================================
     * Getter & Setter
     * =============================================================================================
     */

    @Override
    public String getNetworkName() {
        return "Kidoz";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.KidozMediationAdapter";
    }

    /**
     * Only AppLovin and Drateno adapter names are given. AdMob and IronSource get null.
     */
    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.kidoz.Yodo1MasKidozAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    /**
     * =============================================================================================
     * Parcelable
     * =============================================================================================
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemKidoz> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemKidoz>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemKidoz createFromParcel(Parcel in) {
            // Android calls this when unparceling. It uses the Parcel constructor, so no probe or
            // isInit check runs.
            return new Yodo1MasDebuggerIntegrationItemKidoz(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemKidoz[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemKidoz[size];
        }
    };
    /**
     * Relies entirely on the base constructor to read the parcel, since this class has no fields
     * of its own.
     */
    public Yodo1MasDebuggerIntegrationItemKidoz(Parcel in) {
        super(in);
    }
}
