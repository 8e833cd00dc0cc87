/*
 * Serves the house creative as a native ad and posts each load result to the main loop. A tap
 * opens the page first and then reports the click through callbackClick.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1InterAdView;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;

import java.util.List;

/**
 * Native adapter of the house network: the house placeholder creative as the native ad view. It
 * loads whenever there is a live activity.
 */
public class Yodo1MasYodo1NativeAdapter extends Yodo1MasNativeAdapterBase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private View adView;

    public Yodo1MasYodo1NativeAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    @Override
    public View getNativeAdView() {
        return adView;
    }

    @Override
    public void loadNativeAd(Activity activity) {
        super.loadNativeAd(activity);
        this.activity = activity;
        load(getAdUniId(false));
    }

    @Override
    public void loadNextNativeAd() {
        super.loadNextNativeAd();
        // This call stores no activity, so it uses the one kept from loadNativeAd.
        load(getAdUniId(true));
    }

    private void load(String unitId) {
        // Retries still get past this check, because the base callbackError sets the state to NONE
        // before it calls loadNextNativeAd.
        if (nativeState == Yodo1MasAdapterBase.AdvertState.LOADING) return;
        Yodo1MasLog.d(TAG, "method: loadNativeAd, loading native ad " + unitId);
        nativeState = Yodo1MasAdapterBase.AdvertState.LOADING;
        handler.post(() -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // The ad source reported for tracking is the network's own advertCode.
                adSource = advertCode;
                adView = Yodo1InterAdView.newCreative(activity, this::callbackClick);
                callbackLoad();
            } else {
                callbackError(new Yodo1MasError(-600202, TAG + ":{method: onAdLoadFailed, native}"), "0", "method: onAdLoadFailed, native");
            }
        });
    }

    @Override
    public void destroyNative() {
        super.destroyNative();
        adView = null;
        activity = null;
    }
}
