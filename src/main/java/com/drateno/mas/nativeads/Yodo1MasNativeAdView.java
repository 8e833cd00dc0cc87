/*
 * Runs one native ad load across networks. loadAd collects each network's native adapter, gives
 * them all one shared callback and starts the first. Each failure an adapter reports moves the
 * load on to the next adapter. The first success places that adapter's view inside this layout. If
 * the SDK is not yet initialized, the load waits for the init broadcast. destroy detaches every
 * adapter and removes the view on screen.
 */
package com.drateno.mas.nativeads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad on screen. loadAd tries the native adapters of the configured networks one after
 * another and shows the first ad that loads inside this view.
 */
public class Yodo1MasNativeAdView extends FrameLayout {
    private static final String TAG = "[Yodo1MasNativeAdView]";

    private final List<Yodo1MasNativeAdapterBase> adapters = new ArrayList<>();
    private Yodo1MasNativeAdListener listener;
    private String placement;
    private int curIndex;
    private boolean waitingForInit;

    public Yodo1MasNativeAdView(Context context) {
        super(context);
    }

    public void setAdBackgroundColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; "#FF0000"
        // and "red" both work.
        setBackgroundColor(Color.parseColor(color));
    }

    public void setAdPlacement(String placement) {
        this.placement = placement;
    }

    public void setAdListener(Yodo1MasNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Before the SDK is ready the load waits for it.
     */
    public void loadAd() {
        if (!Yodo1MasHelper.getInstance().isInit()) {
            // The flag keeps the receiver from being registered twice when loadAd is called again
            // before init.
            if (!waitingForInit) {
                waitingForInit = true;
                getContext().getApplicationContext().registerReceiver(initReceiver, new IntentFilter("action_sdk_initialized"));
            }
            return;
        }
        // Adapters from an earlier load are detached first, so their late results no longer reach
        // this view.
        destroyAdapters();
        for (Yodo1MasAdapterBase adapterBase : Yodo1MasHelper.getInstance().getAdaptersForNative()) {
            Yodo1MasNativeAdapterBase adapter = adapterBase.getNativeAdapter();
            // Networks without a native adapter are skipped.
            if (adapter == null) continue;
            adapter.callback = callback;
            adapter.nativePlacement = placement;
            adapters.add(adapter);
        }
        if (adapters.isEmpty()) {
            if (listener != null) listener.onNativeAdFailedToLoad(this, new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }
        curIndex = 0;
        adapters.get(curIndex).loadNativeAd(getActivity());
    }

    public void destroy() {
        // The receiver is unregistered only while it is registered; unregistering one that is not
        // registered throws IllegalArgumentException.
        if (waitingForInit) {
            waitingForInit = false;
            getContext().getApplicationContext().unregisterReceiver(initReceiver);
        }
        destroyAdapters();
        removeAllViews();
    }

    private void destroyAdapters() {
        for (Yodo1MasNativeAdapterBase adapter : adapters) {
            // The callback is cleared before destroyNative, so a result that arrives later is not
            // handled.
            adapter.callback = null;
            adapter.destroyNative();
        }
        adapters.clear();
    }

    private Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : Yodo1MasHelper.getInstance().getCurrentActivity();
    }

    private final BroadcastReceiver initReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag ignores a broadcast that comes after destroy or after an earlier broadcast
            // has already restarted the load.
            if (!waitingForInit) return;
            waitingForInit = false;
            context.getApplicationContext().unregisterReceiver(this);
            loadAd();
        }
    };

    private final Yodo1MasNativeAdapterBase.Callback callback = new Yodo1MasNativeAdapterBase.Callback() {
        @Override
        public void onNativeAdvertLoad(Yodo1MasNativeAdapterBase adapter) {
            removeAllViews();
            View adView = adapter.getNativeAdView();
            if (adView != null) {
                // A view can have only one parent, so it is detached from any previous one before
                // it is added here.
                if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
                addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            if (listener != null) listener.onNativeAdLoaded(Yodo1MasNativeAdView.this);
        }

        @Override
        public void onNativeAdvertError(Yodo1MasNativeAdapterBase adapter, Yodo1MasError error) {
            Yodo1MasLog.d(TAG, adapter.advertCode + " failed to load: " + error);
            // Example: with adapters A and B, a failure in A starts B; a failure in B makes
            // curIndex 2, equal to the size, so the listener gets B's error.
            curIndex++;
            if (curIndex < adapters.size()) {
                adapters.get(curIndex).loadNativeAd(getActivity());
            } else if (listener != null) {
                listener.onNativeAdFailedToLoad(Yodo1MasNativeAdView.this, error);
            }
        }

        @Override
        public void onNativeAdvertClicked(Yodo1MasNativeAdapterBase adapter) {
        }
    };
}
