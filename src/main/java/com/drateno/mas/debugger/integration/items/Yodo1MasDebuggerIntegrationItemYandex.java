/*
 * Builds the debugger's entry for one ad network. The SDK's MobileAds class is used only to detect
 * integration and to read getLibraryVersion. The initialized flag comes from the mediation
 * helper's isInit instead. permissions() is not overridden, so the item reports the superclass
 * list unchanged.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemYandex extends Yodo1MasDebuggerIntegrationItem {

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYandex createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYandex(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYandex[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYandex[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemYandex(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemYandex(@NonNull Context context) {
        super(context);

        Class clazz = null;
        try {
            clazz = Class.forName("com.yandex.mobile.ads.common.MobileAds");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz != null) {
            // 类存在
            try {
                // Status follows the helper's own init state, not the SDK's, so it reads
                // Initialized whenever the helper reports init.
                if (Yodo1MasHelper.getInstance().isInit()) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

                Method getLibraryVersion = clazz.getMethod("getLibraryVersion");
                // Static call with a null receiver; the result is cast directly to String.
                sdkVersion = (String) getLibraryVersion.invoke(null);
            } catch (Exception e) {
                // Unlike the other items, this catch leaves sdkStatus alone, so a failed version
                // lookup keeps the status set just above.
                e.printStackTrace();
            }
        } else {
            // 包未集成
            sdkStatus = SdkStatus.Null;
        }
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return "Yandex";
    }

    @Nullable
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yandex.Yodo1MasYandexAdapter";
    }

    @Nullable
    @Override
    public String adapterNameOfAdMob() {
        // null means no adapter exists for this mediation layer.
        return null;
    }

    @Nullable
    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Nullable
    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.YandexMediationAdapter";
    }
}
