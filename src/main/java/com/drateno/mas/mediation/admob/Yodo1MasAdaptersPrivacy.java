package com.drateno.mas.mediation.admob;

import android.app.Activity;

import com.drateno.mas.Yodo1MasLog;

import java.lang.reflect.Method;

/**
 * Passes the privacy flags to the networks AdMob mediates. Of these, this SDK has privacy setters
 * for InMobi, Vungle and Mintegral (on their adapters, called when the build holds them); the
 * others are not in this build, and AdMob starts no mediation adapter here, so their flags reach
 * no SDK.
 */
public class Yodo1MasAdaptersPrivacy {
    private static final String TAG = "[Yodo1MasAdaptersPrivacy]";

    public static void setAdColonyPrivacy() {
    }

    public static void setAppLovinPrivacy(Activity activity) {
    }

    public static void setFacebookPrivacy() {
    }

    public static void setFyberPrivacy() {
    }

    public static void setInMobiPrivacy() {
        call("inmobi.Yodo1MasInMobiAdapter", "setInMobiPrivacy");
    }

    public static void setIronSourcePrivacy(Activity activity) {
    }

    public static void setTapjoyPrivacy() {
    }

    public static void setUnityAdsPrivacy(Activity activity) {
    }

    public static void setVunglePrivacy() {
        call("vungle.Yodo1MasVungleAdapter", "setVunglePrivacy");
    }

    public static void setMasMintegralPrivacy(Activity activity) {
        call("mintegral.Yodo1MasMintegralAdapter", "setMintegralPrivacy", activity);
    }

    private static void call(String adapter, String method, Activity... activity) {
        try {
            Class<?> cls = Class.forName("com.drateno.mas.mediation." + adapter);
            Method setter = activity.length == 0 ? cls.getMethod(method) : cls.getMethod(method, Activity.class);
            setter.invoke(null, (Object[]) activity);
        } catch (Exception | LinkageError e) {
            Yodo1MasLog.d(TAG, adapter + " is not in this build: " + e);
        }
    }
}
