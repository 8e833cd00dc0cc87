/*
 * Describes the Google Mobile Ads network. After the base constructor checks permissions and the
 * named Drateno and AppLovin adapters, it reads the SDK version and initialization state from
 * MobileAds by reflection, so nothing here refers to the SDK's types directly. The parcel
 * constructor and CREATOR rebuild an AdMob instance, so the network name and hook overrides remain
 * after the item passes through an intent.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class Yodo1MasDebuggerIntegrationItemAdMob extends Yodo1MasDebuggerIntegrationItem {

	public static final Creator<Yodo1MasDebuggerIntegrationItemAdMob> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItemAdMob>() {
		@Override
		public Yodo1MasDebuggerIntegrationItemAdMob createFromParcel(Parcel in) {
			return new Yodo1MasDebuggerIntegrationItemAdMob(in);
		}

		@Override
		public Yodo1MasDebuggerIntegrationItemAdMob[] newArray(int size) {
			return new Yodo1MasDebuggerIntegrationItemAdMob[size];
		}
	};

	/**
	 * Used by CREATOR. The shared fields are read by the base parcel constructor.
	 */
	public Yodo1MasDebuggerIntegrationItemAdMob(Parcel in) {
		super(in);
	}

	public Yodo1MasDebuggerIntegrationItemAdMob(Context context) {
		super(context);
		Class<?> mobileAdsClass = null;
		try {
			mobileAdsClass = Class.forName("com.google.android.gms.ads.MobileAds");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing MobileAds class means the SDK is absent, which gives SdkStatus.Null.
		if (mobileAdsClass != null) {
			try {
				Method getVersion = mobileAdsClass.getMethod("getVersion");
				Object version = getVersion.invoke(null);
				// Set before the status lookup, so a later failure still keeps the version.
				sdkVersion = version.toString();
				Method getInitializationStatus = mobileAdsClass.getMethod("getInitializationStatus");
				Object initializationStatus = getInitializationStatus.invoke(null);
				if (initializationStatus != null) {
					Method getAdapterStatusMap = initializationStatus.getClass().getMethod("getAdapterStatusMap");
					Map<String, ?> adapterStatusMap = (Map<String, ?>) getAdapterStatusMap.invoke(initializationStatus);
					if (adapterStatusMap != null) {
						// The status map is looked up under the MobileAds class's own name. A
						// missing step on the way, whether no status object, no map or no entry,
						// gives Uninitialized.
						Object statusObject = adapterStatusMap.get(mobileAdsClass.getName());
						if (statusObject != null) {
							Method getInitializationState = statusObject.getClass().getMethod("getInitializationState");
							Object state = getInitializationState.invoke(statusObject);
							// Initialized only when the state (an enum) is named "READY"; every
							// other value gives Uninitialized.
							if ("READY".equals(String.valueOf(state))) {
								sdkStatus = SdkStatus.Initialized;
							} else {
								sdkStatus = SdkStatus.Uninitialized;
							}
						} else {
							sdkStatus = SdkStatus.Uninitialized;
						}
					} else {
						sdkStatus = SdkStatus.Uninitialized;
					}
				} else {
					sdkStatus = SdkStatus.Uninitialized;
				}
			} catch (Exception e) {
				sdkStatus = SdkStatus.Uninitialized;
			}
		} else {
			sdkStatus = SdkStatus.Null;
		}
	}

	@Override
	public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
		ArrayList<Yodo1MasDebuggerIntegrationItemPermission> dataSource = super.permissions();
		// Appended after the base entry, so the list is INTERNET, then ACCESS_NETWORK_STATE.
		dataSource.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
		return dataSource;
	}

	@Override
	public String getNetworkName() {
		return "AdMob";
	}

	/**
	 * Class name that the base constructor loads for the Drateno adapter check; the AppLovin name
	 * below is used the same way.
	 */
	@Override
	public String adapterNameOfDrateno() {
		return "com.drateno.mas.mediation.admob.Yodo1MasAdMobAdapter";
	}

	@Override
	public String adapterNameOfIronSource() {
		return "com.ironsource.adapters.admob.AdMobAdapter";
	}

	@Override
	public String adapterNameOfApplovin() {
		return "com.applovin.mediation.adapters.GoogleMediationAdapter";
	}
}
