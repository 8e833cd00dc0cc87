/*
 * Builds the debugger entry for the SDK's own network. The version and the adapter check come from
 * inherited fields. The running adapter under the code "drateno" then decides whether the entry
 * reads as initialized. The Parcel creator rebuilds the entry when it is passed between screens.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/**
 * Debugger entry for the house network, which is part of this SDK: its adapter is the SDK, and it
 * is initialized once the SDK has started it.
 */
public class Yodo1MasDebuggerIntegrationItemDrateno extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Android uses CREATOR to rebuild the entry from a Parcel. Reading the fields back is left to
     * the base class through the Parcel constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDrateno> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDrateno>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemDrateno createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemDrateno(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemDrateno[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemDrateno[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemDrateno(Parcel in) {
        super(in);
    }

    /**
     * Runs the base setup first, because the inherited adapter version and status fields are read
     * right after it.
     */
    public Yodo1MasDebuggerIntegrationItemDrateno(Context context) {
        super(context);
        // The lookup returns null before a config is applied, or when the config names no
        // "drateno" network. Null then gives Uninitialized, as long as the adapter check passed.
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter("drateno");
        sdkVersion = adapterVersionOfDrateno;
        // If the adapter check is not Pass, the status is Null whatever the adapter's state. If it
        // is Pass, a found adapter that reports isInitSDK gives Initialized, and anything else
        // gives Uninitialized.
        sdkStatus = adapterStatusOfDrateno != AdapterStatus.Pass ? SdkStatus.Null
                : adapter != null && adapter.isInitSDK() ? SdkStatus.Initialized : SdkStatus.Uninitialized;
    }

    @Override
    public String getNetworkName() {
        return "Drateno";
    }

    @Override
    public String adapterNameOfDrateno() {
        // The fully qualified adapter class that the base class checks for this network.
        return "com.drateno.mas.mediation.drateno.Yodo1MasYodo1Adapter";
    }
}
