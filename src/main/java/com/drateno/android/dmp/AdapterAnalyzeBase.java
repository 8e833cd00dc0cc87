/*
 * Declares what every analytics adapter must provide: its SDK version, adapter version and analyze
 * code, the Android lifecycle callbacks from application creation to activity destroy, and the
 * game events (charge, item purchase and use, reward, custom event, account, player level and
 * mission progress). The privacy field is the only state held here, and subclasses read it through
 * getPrivacy.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drateno.sdk.kit.Yodo1Privacy;

import java.util.HashMap;

/**
 * The base of the analytics adapters: what each one tells about itself and the application,
 * activity, payment, event and account calls it takes.
 */
public abstract class AdapterAnalyzeBase {
    /** The user's privacy choices; null until the host hands them over. */
    private Yodo1Privacy privacy;

    /**
     * Returns the stored privacy choices as they are, so callers must handle null while nothing
     * has set them.
     */
    public Yodo1Privacy getPrivacy() {
        return privacy;
    }

    public abstract String getSdkVersion();

    public abstract String getAdapterVersion();

    public abstract String getAnalyzeCode();

    public abstract void onCreateApplication(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    /**
     * The payment arrives as a Yodo1DMPPay, whose product price, coin amount and pay channel are
     * reached through its getters.
     */
    public abstract void onChargeSuccess(Yodo1DMPPay pay);

    public abstract void onPurchanse(String itemId, int count, double cost);

    public abstract void onUse(String itemId, int count, double amount);

    public abstract void onReward(double virtualCurrencyAmount, int orderType, String reward);

    public abstract void onEvent(Context context, String eventId, HashMap<String, Object> params);

    public abstract void setAccount(Yodo1DMPAccount account);

    public abstract void logout();

    public abstract void setPlayerLevel(int playerLevel);

    /**
     * missionBegin, missionFailed and missionCompleted take the same mission name, so a begin can
     * be paired with its end, and only the failure carries a reason.
     */
    public abstract void missionBegin(String missionName);

    public abstract void missionFailed(String missionName, String reason);

    public abstract void missionCompleted(String missionName);
}
