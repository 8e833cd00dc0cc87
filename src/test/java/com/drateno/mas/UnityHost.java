package com.drateno.mas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.drateno.mas.mediation.drateno.kit.Yodo1InterAdView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The tests' Unity: starts the server stand-in and an Activity, runs the main looper while the
 * SDK works, and reads the messages Unity received.
 */
public final class UnityHost {
    public static final String OBJECT = "MasManager";
    public static final String METHOD = "OnMasMessage";

    public static StubServer server;
    public static ActivityController<Activity> controller;

    public static Activity start() throws Exception {
        server = StubServer.start();
        UnityPlayer.messages.clear();
        startProviders();
        controller = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = controller.get();
        return controller.get();
    }

    /** Android creates the manifest's content providers when the app starts; Robolectric leaves it to the host. */
    public static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** Runs the main looper a while, for work posted to it. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (the server's answer arrived), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        settle();
    }

    /** Unity's initMas (or init, when legacy), returning once Unity has the answer. */
    public static void init(Activity activity, String appKey, boolean legacy) throws Exception {
        int answers = data(0).size();
        if (legacy) UntiyYodo1Mas.init(activity, appKey, OBJECT, METHOD);
        else UntiyYodo1Mas.initMas(activity, appKey, OBJECT, METHOD);
        waitFor(() -> {
            try {
                return data(0).size() > answers;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The codes of the ad events (flag 1) Unity received, in order. */
    public static List<Integer> eventCodes() throws JSONException {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject event : data(1)) codes.add(event.getInt("code"));
        return codes;
    }

    /** The codes of the ad events (flag 1) of one ad type (its Yodo1Mas.AdType value), in order. */
    public static List<Integer> eventCodes(int type) throws JSONException {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject event : data(1)) if (event.getInt("type") == type) codes.add(event.getInt("code"));
        return codes;
    }

    /** A new activity, once Unity's initMas with this app key has its answer. */
    public static Activity startMas(String appKey) throws Exception {
        Activity activity = start();
        init(activity, appKey, false);
        return activity;
    }

    /** The house network's full-screen ad on the activity's window, or null. */
    public static Yodo1InterAdView shownHouseAd(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Yodo1InterAdView) return (Yodo1InterAdView) decor.getChildAt(i);
        }
        return null;
    }

    /** Taps the close button of the house ad on screen. */
    public static void closeHouseAd(Activity activity) {
        shownHouseAd(activity).getChildAt(1).performClick();
    }

    /** The data of every message with this flag that Unity received, in order. */
    public static List<JSONObject> data(int flag) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                JSONObject json = new JSONObject(message[2]);
                if (json.getInt("flag") == flag) list.add(new JSONObject(json.getString("data")));
            }
        }
        return list;
    }
}
