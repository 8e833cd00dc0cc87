/*
 * Reports which mediation adapters are bundled in the app, but only when the SDK type is
 * "mas_sdk". The work runs on a new background thread. Each adapter class in the full network
 * table is loaded and instantiated by name. Each network found is paired with a debugger
 * integration item built reflectively from a Context. The items' SDK and adapter versions are
 * packed into JSON and handed to Yodo1MasDataAnalytics, and nothing is sent when no network yields
 * an item.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemAdMob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemApplovin;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemFacebook;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemFyber;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemGoogleAdManager;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemInMob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemIronSource;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemKidoz;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemMintegral;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemMyTarget;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemPangle;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemUnityAds;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemVungle;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemYandex;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasTrackCustomSDKUtil {

    private static final String TAG = "Yodo1MasTrackCustomSDKU";

    public static void trackCustomSDKNetworks(Context context) {

        // Each call starts its own thread, so calling twice loads the adapters and sends the
        // report twice; the context is then used from that thread.
        new Thread(() -> _trackCustomSDKNetworks(context)).start();
    }

    private static void _trackCustomSDKNetworks(Context context) {
        String sdkType = Yodo1MasUtils.getSdkType(context);
        // getSdkType defaults to "mas_sdk" when the manifest sets no MAS_SDK_TYPE, so tracking
        // runs unless the meta-data names another type.
        if (!TextUtils.equals("mas_sdk", sdkType)) {
            Yodo1MasLog.d(TAG, "trackCustomSDK: current sdk type is " + sdkType + ", it is not a custom sdk and no need track sdk networks");
            return;
        }

        Map<String, String> fullNetworks = getFullNetworks();
        // Keeps the keys whose adapter could be built; the key, not the adapter class, later
        // selects the integration item.
        List<String> existNetworks = getExistNetworks(fullNetworks);
        Map<String, Class> fullNetworkIntegrationItemMaps = getFullNetworkIntegrationItems(context);
        Map<String, Yodo1MasDebuggerIntegrationItem> debuggerItemMap = new HashMap<>();
        for (String network : existNetworks) {
            // Networks without an integration item class, such as "drateno", are skipped here.
            if (fullNetworkIntegrationItemMaps.containsKey(network)) {
                Class itemClass = fullNetworkIntegrationItemMaps.get(network);
                Yodo1MasDebuggerIntegrationItem item = null;
                try {
                    if (itemClass != null) {
                        // The item class must declare a constructor taking exactly one Context; if
                        // it lacks one, or the constructor is inaccessible or throws, the
                        // exception is caught below.
                        Constructor<Yodo1MasDebuggerIntegrationItem> constructor = itemClass.getDeclaredConstructor(Context.class);
                        item = constructor.newInstance(context);
                    }
                    // A null item can only come from a null class, so the map holds only items
                    // that were actually built.
                    if (item != null) {
                        debuggerItemMap.put(network, item);
                    }
                } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                    // The failure is only printed; that network is left out and the loop moves on.
                    e.printStackTrace();
                }
            }
        }

        // An empty map means no report at all, rather than a report with empty arrays.
        if (debuggerItemMap.size() > 0) {
            Yodo1MasDataAnalytics.trackCustomSDKConfig(getTrackedJson(debuggerItemMap));
        }
    }

    /**
     * Worked example: with facebook and APPLOVIN present, the result has networks [facebook,
     * APPLOVIN] and applovinAdapters [facebook with its adapterVersionOfApplovin]. With facebook
     * alone, only networks [facebook] is written. HashMap order makes the order of the other
     * networks vary, but APPLOVIN is always appended last.
     */
    private static JSONObject getTrackedJson(Map<String, Yodo1MasDebuggerIntegrationItem> debuggerItemMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray networks = new JSONArray();
            // Filled for every network that is not skipped, but written out only when an APPLOVIN
            // item exists.
            JSONArray applovinAdapters = new JSONArray();
            Yodo1MasDebuggerIntegrationItem applovinItem = null;
            for (Map.Entry<String, Yodo1MasDebuggerIntegrationItem> entry : debuggerItemMap.entrySet()) {
                String network = entry.getKey();
                Yodo1MasDebuggerIntegrationItem item = entry.getValue();
                // The "applovin", "ADMOB" and "IRONSOURCE" entries never appear in either array.
                // The "APPLOVIN" item is kept aside: it joins "networks" after the loop and decides
                // whether the adapter array is written.
                if (TextUtils.equals(network, "APPLOVIN") || TextUtils.equals(network, "applovin")
                        || TextUtils.equals(network, "ADMOB") || TextUtils.equals(network, "IRONSOURCE")
                ) {
                    if (TextUtils.equals(network, "APPLOVIN")) {
                        applovinItem = item;
                    }
                    continue;
                }

                JSONObject networkObj = new JSONObject();
                networkObj.put("name", network);
                // Versions are written as the item holds them; a null field makes put remove that
                // key, leaving the object with only a name.
                networkObj.put("version", item.sdkVersion);
                networks.put(networkObj);

                JSONObject adapterObj = new JSONObject();
                // Every network written to networks also gets an adapter entry under its
                // lowercased key, so the two arrays grow in step except for APPLOVIN.
                adapterObj.put("name", network.toLowerCase());
                adapterObj.put("version", item.adapterVersionOfApplovin);
                applovinAdapters.put(adapterObj);
            }
            // An APPLOVIN item exists only when the uppercase key's MaxAdapter class loaded and
            // its integration item was built.
            if (applovinItem != null) {
                JSONObject applovinObj = new JSONObject();
                applovinObj.put("name", "APPLOVIN");
                applovinObj.put("version", applovinItem.sdkVersion);
                networks.put(applovinObj);
                jsonObject.put("applovinAdapters", applovinAdapters);
            }
            jsonObject.put("networks", networks);
        } catch (JSONException e) {
            // On a JSONException the partly built object is returned and may lack the networks
            // key.
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static List<String> getExistNetworks(Map<String, String> fullNetworks) {
        List<String> existNetworks = new ArrayList<>();
        // A null or empty table gives an empty list, not null.
        if (fullNetworks == null || fullNetworks.size() == 0) return existNetworks;

        for (Map.Entry<String, String> entry : fullNetworks.entrySet()) {
            String network = entry.getKey();
            String adapterPath = entry.getValue();
            // Each check loads and constructs an adapter, so this loop costs one reflective
            // construction per table entry, 18 with the current table.
            boolean isExist = isNetworkExist(adapterPath);
            if (isExist) {
                existNetworks.add(network);
            }
        }
        return existNetworks;
    }

    /**
     * adapterPath is relative to com.drateno.mas.mediation, so "admob.Yodo1MasAdMobAdapter" becomes
     * com.drateno.mas.mediation.admob.Yodo1MasAdMobAdapter. The class needs an accessible
     * no-argument constructor, which runs here. A missing class, a failed construction, or an
     * instance that is not a Yodo1MasAdapterBase all give false.
     */
    public static boolean isNetworkExist(String adapterPath) {
        if (TextUtils.isEmpty(adapterPath)) return false;
        String adapterClassName = "com.drateno.mas.mediation." + adapterPath;
        Object adapterInstance = null;
        try {
            // Class.forName with one argument also runs the class's static initializers.
            Class<?> clazz = Class.forName(adapterClassName);
            adapterInstance = clazz.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return adapterInstance instanceof Yodo1MasAdapterBase;
    }

    /**
     * Keys match those of getFullNetworks except "drateno", which has no item class; the uppercase
     * and lowercase keys for AdMob, AppLovin and ironSource share one item class each.
     */
    private static Map<String, Class> getFullNetworkIntegrationItems(Context context) {
        Map<String, Class> fullNetworkIntegrationItemMaps = new HashMap<>();
        fullNetworkIntegrationItemMaps.put("ADMOB", Yodo1MasDebuggerIntegrationItemAdMob.class);
        fullNetworkIntegrationItemMaps.put("APPLOVIN", Yodo1MasDebuggerIntegrationItemApplovin.class);
        fullNetworkIntegrationItemMaps.put("IRONSOURCE", Yodo1MasDebuggerIntegrationItemIronSource.class);
        fullNetworkIntegrationItemMaps.put("admob", Yodo1MasDebuggerIntegrationItemAdMob.class);
        fullNetworkIntegrationItemMaps.put("applovin", Yodo1MasDebuggerIntegrationItemApplovin.class);
        fullNetworkIntegrationItemMaps.put("ironsource", Yodo1MasDebuggerIntegrationItemIronSource.class);

        fullNetworkIntegrationItemMaps.put("gam_google", Yodo1MasDebuggerIntegrationItemGoogleAdManager.class);
        fullNetworkIntegrationItemMaps.put("facebook", Yodo1MasDebuggerIntegrationItemFacebook.class);
        fullNetworkIntegrationItemMaps.put("fyber", Yodo1MasDebuggerIntegrationItemFyber.class);
        fullNetworkIntegrationItemMaps.put("inmobi", Yodo1MasDebuggerIntegrationItemInMob.class);
        fullNetworkIntegrationItemMaps.put("mintegral", Yodo1MasDebuggerIntegrationItemMintegral.class);
        fullNetworkIntegrationItemMaps.put("mytarget", Yodo1MasDebuggerIntegrationItemMyTarget.class);
        fullNetworkIntegrationItemMaps.put("pangle", Yodo1MasDebuggerIntegrationItemPangle.class);
        fullNetworkIntegrationItemMaps.put("unity", Yodo1MasDebuggerIntegrationItemUnityAds.class);
        fullNetworkIntegrationItemMaps.put("vungle", Yodo1MasDebuggerIntegrationItemVungle.class);
        fullNetworkIntegrationItemMaps.put("yandex", Yodo1MasDebuggerIntegrationItemYandex.class);
        fullNetworkIntegrationItemMaps.put("kidoz", Yodo1MasDebuggerIntegrationItemKidoz.class);

        return fullNetworkIntegrationItemMaps;
    }

    /**
     * Maps each network key to an adapter class path under com.drateno.mas.mediation. The uppercase
     * keys point at the MaxAdapter classes and the lowercase ones at the plain adapters, and both
     * may be present at once.
     */
    public static Map<String, String> getFullNetworks() {
        // A fresh map is built on each call, so callers may change it without affecting later
        // calls.
        Map<String, String> networks = new HashMap<>();
        networks.put("ADMOB", "admob.Yodo1MasAdMobMaxAdapter");
        networks.put("APPLOVIN", "applovin.Yodo1MasAppLovinMaxAdapter");
        networks.put("IRONSOURCE", "ironsource.Yodo1MasIronSourceMaxAdapter");
        networks.put("admob", "admob.Yodo1MasAdMobAdapter");
        networks.put("applovin", "applovin.Yodo1MasAppLovinAdapter");
        networks.put("ironsource", "ironsource.Yodo1MasIronSourceAdapter");

        networks.put("gam_google", "gam.Yodo1MasGoogleAdManagerAdapter");
        networks.put("facebook", "facebook.Yodo1MasFacebookAdapter");
        networks.put("fyber", "fyber.Yodo1MasFyberAdapter");
        networks.put("inmobi", "inmobi.Yodo1MasInMobiAdapter");
        networks.put("mintegral", "mintegral.Yodo1MasMintegralAdapter");
        networks.put("mytarget", "mytarget.Yodo1MasMyTargetAdapter");
        networks.put("pangle", "pangle.Yodo1MasPangleAdapter");
        networks.put("unity", "unityads.Yodo1MasUnityAdsAdapter");
        networks.put("vungle", "vungle.Yodo1MasVungleAdapter");
        networks.put("yandex", "yandex.Yodo1MasYandexAdapter");
        networks.put("kidoz", "kidoz.Yodo1MasKidozAdapter");
        // This entry is checked for presence but, having no integration item, never reaches the
        // report.
        networks.put("drateno", "drateno.Yodo1MasYodo1Adapter");

        return networks;
    }

}
