/*
 * Checks, for one ad network, whether the app declares the network's permissions and whether its
 * Drateno and AppLovin mediation adapters can be loaded, and carries the result to the debugger
 * screens as a Parcelable. The context constructor fills these results at once through hooks that
 * subclasses override: permissions and the adapter class names. Subclasses set the SDK version and
 * status themselves after calling it. The static builders create one item per network for three
 * network sets. The parcel constructor and writeToParcel must read and write the same fields in
 * the same order.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base type for a per-network integration check, filled by reflection at construction. Subclasses
 * supply the class names and the SDK fields. The parcel carries only the SDK version and status,
 * the Drateno and AppLovin adapter fields, and the permissions.
 */
public class Yodo1MasDebuggerIntegrationItem implements Parcelable {

	/**
	 * As the subclasses set it: Null means the SDK class was not found, Uninitialized means it was
	 * found but not reported ready, and Initialized means it reported ready.
	 */
	public enum SdkStatus {
		Null,
		Uninitialized,
		Initialized
	}

	/**
	 * None means no adapter class is named, Null means the named class could not be loaded or
	 * created, and Pass means it loaded.
	 */
	public enum AdapterStatus {
		None,
		Null,
		Pass
	}

	/**
	 * Builds the network items in a fixed order, which becomes the order of the list rows. Each
	 * constructor runs its reflection checks right away, on the calling thread.
	 */
	public static List<Yodo1MasDebuggerIntegrationItem> fullNetworks(Context context) {
		List<Yodo1MasDebuggerIntegrationItem> dataSource = new ArrayList<>();
		dataSource.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemApplovin(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemFacebook(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemFyber(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemInMob(context));

		// Throwable is caught so that an Error, such as NoClassDefFoundError, also drops only this
		// one entry.
		try {
			dataSource.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
		} catch (Throwable e) {
			// IronSource is left out of the list if its item cannot be built
			Yodo1MasLog.w("Failed to obtain information related to Ironsource network. Ironsource will not be displayed in the debugtools integration list! error is : " + e.getMessage());
		}

		dataSource.add(new Yodo1MasDebuggerIntegrationItemMintegral(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemMyTarget(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemPangle(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemVungle(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemYandex(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
		return dataSource;
	}

	public static List<Yodo1MasDebuggerIntegrationItem> googleNetworks(Context context) {
		List<Yodo1MasDebuggerIntegrationItem> dataSource = new ArrayList<>();
		dataSource.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
		// Unlike fullNetworks, this builds the IronSource item without a guard, so a failure while
		// building it reaches the caller.
		dataSource.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemInMob(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemVungle(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
		return dataSource;
	}

	public static List<Yodo1MasDebuggerIntegrationItem> liteNetworks(Context context) {
		List<Yodo1MasDebuggerIntegrationItem> dataSource = new ArrayList<>();
		dataSource.add(new Yodo1MasDebuggerIntegrationItemAdMob(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemApplovin(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemIronSource(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemMintegral(context));
		dataSource.add(new Yodo1MasDebuggerIntegrationItemUnityAds(context));

		dataSource.add(new Yodo1MasDebuggerIntegrationItemDrateno(context));
		return dataSource;
	}

	public static final Creator<Yodo1MasDebuggerIntegrationItem> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem>() {
		@Override
		public Yodo1MasDebuggerIntegrationItem createFromParcel(Parcel in) {
			return new Yodo1MasDebuggerIntegrationItem(in);
		}

		@Override
		public Yodo1MasDebuggerIntegrationItem[] newArray(int size) {
			return new Yodo1MasDebuggerIntegrationItem[size];
		}
	};

	/**
	 * Starts true and becomes false once any listed permission is missing from the manifest. It is
	 * not parcelled, so a rebuilt item holds true.
	 */
	public boolean isCheckPermissions = true;
	public List<Yodo1MasDebuggerIntegrationItemPermission> permissions;
	public String sdkVersion;
	public SdkStatus sdkStatus;

	public String adapterVersionOfAdMob;
	public AdapterStatus adapterStatusOfAdMob;

	public String adapterVersionOfDrateno;
	public AdapterStatus adapterStatusOfDrateno;

	public String adapterVersionOfIronSource;
	public AdapterStatus adapterStatusOfIronSource;

	public String adapterVersionOfApplovin;
	public AdapterStatus adapterStatusOfApplovin;

	public Yodo1MasDebuggerIntegrationItem(Context context) {
		// permissions() is a hook called from the base constructor, so an override runs before the
		// subclass constructor body and cannot rely on fields that the body sets.
		permissions = permissions();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (packageInfo != null) {
				List<String> requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
				if (permissions != null) {
					for (Yodo1MasDebuggerIntegrationItemPermission permission : permissions) {
						// Example: with INTERNET requested and ACCESS_NETWORK_STATE not, the first
						// gets isCheck true, the second gets false, and isCheckPermissions turns
						// false.
						if (requestedPermissions.contains(permission.permission)) {
							permission.isCheck = true;
						} else {
							permission.isCheck = false;
							isCheckPermissions = false;
						}
					}
				} else {
					isCheckPermissions = true;
				}
			}
		} catch (Exception e) {
			// Any failure while reading the package info leaves the permission flags as the
			// permission objects were created.
			e.printStackTrace();
		}
		//Drateno Mas Adapter
		String adapterNameOfDrateno = adapterNameOfDrateno();
		if (adapterNameOfDrateno != null && adapterNameOfDrateno.length() > 0) {
			try {
				Class<?> yodo1AdapterClass = Class.forName(adapterNameOfDrateno);
				// The adapter is loaded and created through its no-argument constructor, and only
				// then marked Pass with the mediation version it reports.
				Yodo1MasAdapterBase adapterBase = (Yodo1MasAdapterBase) yodo1AdapterClass.newInstance();
				adapterStatusOfDrateno = AdapterStatus.Pass;
				adapterVersionOfDrateno = adapterBase.getMediationVersion();
			} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
				e.printStackTrace();
				adapterStatusOfDrateno = AdapterStatus.Null;
			}
		} else {
			adapterStatusOfDrateno = AdapterStatus.None;
		}
		//Applovin Adapter
		String adapterNameOfApplovin = adapterNameOfApplovin();
		if (adapterNameOfApplovin != null && adapterNameOfApplovin.length() > 0) {
			Class<?> adapterClass = null;
			try {
				adapterClass = Class.forName(adapterNameOfApplovin);
			} catch (ExceptionInInitializerError | Exception e) {
				e.printStackTrace();
			}
			if (adapterClass != null) {
				// Pass is set as soon as the class loads. The version is then read by building the
				// adapter with the AppLovinSdk instance for this context, and if any of that
				// fails, the status stays Pass with a null version.
				adapterStatusOfApplovin = AdapterStatus.Pass;
				try {
					Class<?> sdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
					Object sdk = sdkClass.getMethod("getInstance", Context.class).invoke(null, context);
					Object adapter = adapterClass.getConstructor(sdkClass).newInstance(sdk);
					adapterVersionOfApplovin = (String) adapterClass.getMethod("getAdapterVersion").invoke(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				adapterStatusOfApplovin = AdapterStatus.Null;
			}
		} else {
			adapterStatusOfApplovin = AdapterStatus.None;
		}

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. The AdMob and IronSource
	 * adapter fields and isCheckPermissions are not carried and keep their defaults.
	 */
	protected Yodo1MasDebuggerIntegrationItem(Parcel in) {
		sdkVersion = in.readString();
		// Statuses travel as enum names and come back through valueOf.
		sdkStatus = SdkStatus.valueOf(in.readString());
		adapterVersionOfDrateno = in.readString();
		adapterStatusOfDrateno = AdapterStatus.valueOf(in.readString());
		adapterVersionOfApplovin = in.readString();
		adapterStatusOfApplovin = AdapterStatus.valueOf(in.readString());
		// Permissions are written as a typed array and read back with the permission class's class
		// loader, then copied into a new list.
		Parcelable[] parcelables = in.readParcelableArray(Yodo1MasDebuggerIntegrationItemPermission.class.getClassLoader());
		permissions = new ArrayList<>();
		for (Parcelable parcelable : parcelables) {
			permissions.add((Yodo1MasDebuggerIntegrationItemPermission) parcelable);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sdkVersion);
		dest.writeString(sdkStatus.name());
		dest.writeString(adapterVersionOfDrateno);
		dest.writeString(adapterStatusOfDrateno.name());
		dest.writeString(adapterVersionOfApplovin);
		dest.writeString(adapterStatusOfApplovin.name());
		Yodo1MasDebuggerIntegrationItemPermission[] array = new Yodo1MasDebuggerIntegrationItemPermission[permissions.size()];
		dest.writeParcelableArray(permissions.toArray(array), 0);
	}

	/**
	 * Base list holding only INTERNET. Subclasses call super and append their own, and each call
	 * builds a fresh list.
	 */
	public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
		ArrayList<Yodo1MasDebuggerIntegrationItemPermission> dataSource = new ArrayList<>();
		dataSource.add(new Yodo1MasDebuggerIntegrationItemPermission("INTERNET", Manifest.permission.INTERNET));
		return dataSource;
	}

	/**
	 * Overridden per network. The base returns null, which a row shows as an empty title.
	 */
	public String getNetworkName() {
		return null;
	}

	public String adapterNameOfAdMob() {
		return null;
	}

	public String adapterNameOfDrateno() {
		return null;
	}

	public String adapterNameOfIronSource() {
		return null;
	}

	public String adapterNameOfApplovin() {
		return null;
	}

	/**
	 * Reads a public static String field by reflection, where the object passed to get is ignored
	 * because the field is static. Any failure, such as a missing class or field or a non-String
	 * value, returns null.
	 */
	String getSDKVersion(String className, String fieldName) {
		try {
			Class<?> clazz = Class.forName(className);
			Field field = clazz.getField(fieldName);
			field.setAccessible(true);
			return (String) field.get(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
