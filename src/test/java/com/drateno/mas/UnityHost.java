package com.drateno.mas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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

    /** Runs the main looper until the server's answers have arrived and been handled. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
