/*
 * Loads AdMob native ads with the Google Mobile Ads AdLoader and shows each one as a plain text
 * view that holds its headline. loadNativeAd stores the activity and requests the current unit id.
 * A failure goes to callbackError in the base class with code -600202, which calls
 * loadNextNativeAd for the next id until the last id fails. Each newly loaded ad replaces the one
 * before it, and the old ad is destroyed first.
 */
package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;

import java.util.List;

/**
 * AdMob native adapter. It keeps the last loaded ad and its view, and keeps the activity for
 * loadNextNativeAd.
 */
public class Yodo1MasAdmobNativeAdapter extends Yodo1MasNativeAdapterBase {
    private Activity activity;
    private NativeAd nativeAd;
    private TextView adView;

    /**
     * Only failures are handled here; the success path is the forNativeAd lambda in load.
     */
    private final AdListener nativeListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToLoad", "native", adError);
            Yodo1MasLog.d(TAG, message);
            // The code -600202 is the one the base class retries with the next unit id; the
            // network's own code and message go to the failure tracking.
            callbackError(new Yodo1MasError(-600202, TAG + ":{" + message + "}"), "" + adError.getCode(), adError.getMessage());
        }
    };

    public Yodo1MasAdmobNativeAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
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
        if (activity != null) load(getAdUniId(true));
    }

    private void load(String adUnitId) {
        // Without an activity or a unit id nothing is requested and no callback follows, so
        // nativeState keeps its earlier value.
        if (activity == null || TextUtils.isEmpty(adUnitId)) return;
        Yodo1MasLog.d(TAG, "method: loadNativeAd, loading native ad...");
        nativeState = Yodo1MasAdapterBase.AdvertState.LOADING;
        new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(ad -> {
                    // The earlier NativeAd is destroyed and its view dropped before the new ad is
                    // stored, so at most one ad is held at a time.
                    destroyAd();
                    nativeAd = ad;
                    adView = new TextView(activity);
                    adView.setText(ad.getHeadline());
                    adSource = Yodo1MasAdMobUtils.getAdSourceName(ad.getResponseInfo());
                    Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onNativeAdLoaded", "native", adUnitId, adSource));
                    callbackLoad();
                })
                .withAdListener(nativeListener)
                .build()
                .loadAd(Yodo1MasAdMobAdapter.buildRequest());
    }

    private void destroyAd() {
        if (nativeAd != null) nativeAd.destroy();
        nativeAd = null;
        adView = null;
    }

    @Override
    public void destroyNative() {
        super.destroyNative();
        destroyAd();
    }
}
