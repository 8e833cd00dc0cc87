/*
 * Keeps one network's native unit ids in sorted order, with a cursor that getAdUniId moves and
 * destroyNative resets. Every result passes through the callback methods, which set nativeState,
 * record the request in analytics and call the Callback set by the owning view. callbackError is
 * where a failure with code -600202 becomes a load of the next unit id, through the subclass's
 * loadNextNativeAd.
 */
package com.drateno.mas.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base for one network's native ads. It walks the network's sorted unit ids, and subclasses
 * report through callbackLoad, callbackError and callbackClick.
 */
public class Yodo1MasNativeAdapterBase {
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    /**
     * Sorted in the constructor by the AdId ordering, which decides which unit is tried first.
     */
    private final List<Yodo1MasAdapterBase.AdId> unitIds = new ArrayList<>();
    /**
     * Index into unitIds of the unit now in use; it starts at 0.
     */
    private int currentUnitIdIndex;
    public String advertCode;
    public String sdkVersion;
    public String networkName;
    public String mediationVersion;
    public boolean isMax;
    public String nativePlacement;
    public Callback callback;
    protected String adSource;
    protected Yodo1MasAdapterBase.AdvertState nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
    /**
     * The view ids of a custom layout, when the game gives one; null for the network's own.
     */
    protected Builder builder;

    public Yodo1MasNativeAdapterBase(List<Yodo1MasAdapterBase.AdId> adIds) {
        if (adIds != null) unitIds.addAll(adIds);
        // A null list leaves unitIds empty, and getAdUniId then returns null.
        Collections.sort(unitIds);
    }

    public View getNativeAdView() {
        return null;
    }

    /**
     * These hooks do nothing here; each network adapter overrides the ones it supports.
     */
    public void loadNativeAd(Activity activity) {
    }

    public void loadNativeAd(Activity activity, int layoutRes) {
    }

    public void loadNativeAd(Activity activity, Class<? extends View> viewClass) {
    }

    public void loadNextNativeAd() {
    }

    public void destroyNative() {
        nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
        // Resetting the index makes the next load start again from the first unit id.
        currentUnitIdIndex = 0;
    }

    /**
     * The current unit id; with next, the index first moves on, wrapping to the first id.
     */
    public String getAdUniId(boolean next) {
        if (unitIds.isEmpty()) return null;
        // Example: with three ids and the index at 2, next wraps it to 0; with the index at 0 it
        // moves to 1.
        if (next) currentUnitIdIndex = currentUnitIdIndex < unitIds.size() - 1 ? currentUnitIdIndex + 1 : 0;
        return unitIds.get(currentUnitIdIndex).adId;
    }

    protected View generateView(Class<? extends View> viewClass, Activity activity) {
        try {
            // The view class needs a public constructor that takes a Context; any failure to
            // create the view yields null.
            return viewClass.getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void callbackLoad() {
        // The state is set before the callback runs, so code in the callback sees the ad as
        // loaded.
        nativeState = Yodo1MasAdapterBase.AdvertState.LOADED;
        if (callback != null) callback.onNativeAdvertLoad(this);
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Native, adSource);
    }

    protected void callbackClick() {
        if (callback != null) callback.onNativeAdvertClicked(this);
    }

    /**
     * A load failure moves on to the next unit id; only the failure of the last one is reported.
     * A failure that comes after destroyNative, when nothing is loading, loads nothing more.
     */
    protected void callbackError(Yodo1MasError error, String code, String msg) {
        // Read before the state is reset, because it decides whether the next unit is loaded.
        boolean loading = nativeState == Yodo1MasAdapterBase.AdvertState.LOADING;
        adSource = "";
        nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
        Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Native, code, msg);
        // Example: with three ids, a failure at index 0 or 1 loads the next id through
        // loadNextNativeAd; at index 2 the test 2 < 2 fails and the error goes to the callback.
        // Any other error code is reported at once.
        if (error.getCode() == -600202 && currentUnitIdIndex < unitIds.size() - 1) {
            if (loading) loadNextNativeAd();
        } else if (callback != null) {
            callback.onNativeAdvertError(this, error);
        }
    }

    /**
     * Holds the view ids of a custom native layout, one for each part of the ad; they are stored
     * unchanged and only read back.
     */
    public static class Builder {
        private final int titleTextViewId;
        private final int bodyTextViewId;
        private final int advertiserTextViewId;
        private final int iconImageViewId;
        private final int mediaContentViewGroupId;
        private final int optionsContentViewGroupId;
        private final int callToActionButtonId;

        public Builder(int titleTextViewId, int bodyTextViewId, int advertiserTextViewId, int iconImageViewId,
                       int mediaContentViewGroupId, int optionsContentViewGroupId, int callToActionButtonId) {
            this.titleTextViewId = titleTextViewId;
            this.bodyTextViewId = bodyTextViewId;
            this.advertiserTextViewId = advertiserTextViewId;
            this.iconImageViewId = iconImageViewId;
            this.mediaContentViewGroupId = mediaContentViewGroupId;
            this.optionsContentViewGroupId = optionsContentViewGroupId;
            this.callToActionButtonId = callToActionButtonId;
        }

        public int getTitleTextViewId() {
            return titleTextViewId;
        }

        public int getBodyTextViewId() {
            return bodyTextViewId;
        }

        public int getAdvertiserTextViewId() {
            return advertiserTextViewId;
        }

        public int getIconImageViewId() {
            return iconImageViewId;
        }

        public int getMediaContentViewGroupId() {
            return mediaContentViewGroupId;
        }

        public int getOptionsContentViewGroupId() {
            return optionsContentViewGroupId;
        }

        public int getCallToActionButtonId() {
            return callToActionButtonId;
        }
    }

    /**
     * Set by the ad view that owns the adapter. When it is null, loads and failures are still
     * tracked but reach no listener.
     */
    public interface Callback {
        void onNativeAdvertLoad(Yodo1MasNativeAdapterBase adapter);

        void onNativeAdvertError(Yodo1MasNativeAdapterBase adapter, Yodo1MasError error);

        void onNativeAdvertClicked(Yodo1MasNativeAdapterBase adapter);
    }
}
