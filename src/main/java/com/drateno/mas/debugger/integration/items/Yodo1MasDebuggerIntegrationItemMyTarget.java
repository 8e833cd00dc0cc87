/*
 * Builds the debugger entry for one external network. The SDK version is read through a static
 * field of a class found by name. If that class is missing, the version is null and the status is
 * Null. The context constructor never reports Initialized, only Uninitialized or Null.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Debugger entry for myTarget. Its SDK is looked up by name, so a build without it reports
 * SdkStatus.Null.
 */
public class Yodo1MasDebuggerIntegrationItemMyTarget extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Rebuilds the entry from a Parcel through the Parcel constructor, so fields restored by the
     * base class keep their saved values.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMyTarget> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMyTarget>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMyTarget createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMyTarget(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMyTarget[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMyTarget[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMyTarget(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemMyTarget(Context context) {
        super(context);
        // The version comes from the inherited getSDKVersion, given the class name and the static
        // field name. A null result means no version could be read.
        sdkVersion = getSDKVersion("com.my.target.common.MyTargetVersion", "VERSION");
        // Any non-null version, even if the network was never started, gives Uninitialized.
        sdkStatus = sdkVersion != null ? SdkStatus.Uninitialized : SdkStatus.Null;
    }

    @Override
    public String getNetworkName() {
        return "myTarget";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.mytarget.Yodo1MasMyTargetAdapter";
    }

    /**
     * The adapter class name checked for this network under the adapterNameOfApplovin path, next
     * to the one above.
     */
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MyTargetMediationAdapter";
    }
}
