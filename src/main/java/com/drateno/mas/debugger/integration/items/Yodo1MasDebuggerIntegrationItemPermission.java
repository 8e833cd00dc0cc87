/*
 * Pairs a display name with a manifest permission string and an isCheck flag, and parcels all
 * three so permission lists can travel inside Parcelable integration items.
 */
package com.drateno.mas.debugger.integration.items;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Yodo1MasDebuggerIntegrationItemPermission implements Parcelable {

    public String name;
    public String permission;
    /**
     * Left false by the public constructor; callers set it after checking the permission.
     */
    public boolean isCheck;

    public Yodo1MasDebuggerIntegrationItemPermission(String name, String permission) {
        this.name = name;
        this.permission = permission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Parcel has no field names, so the Parcel constructor must read name, permission and the
        // flag back in exactly this order.
        dest.writeString(this.name);
        dest.writeString(this.permission);
        // Stored as an int: 1 for true, 0 for false.
        dest.writeInt(this.isCheck ? 1 : 0);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPermission> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPermission>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemPermission createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemPermission(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPermission[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPermission[size];
        }
    };

    protected Yodo1MasDebuggerIntegrationItemPermission(Parcel in) {
        this.name = in.readString();
        this.permission = in.readString();
        // Only an exact 1 restores true; any other int reads as false.
        this.isCheck = in.readInt() == 1;
    }
}
