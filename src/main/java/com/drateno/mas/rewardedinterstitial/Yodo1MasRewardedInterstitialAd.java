/*
 * Drives one rewarded-interstitial ad slot across several mediation adapters. If the helper is not
 * yet initialized, loadAd waits for the SDK-initialized broadcast; otherwise it collects adapters
 * from the helper, sorts them, attaches the shared callback and asks each one to load. showAd
 * displays the first adapter that reports a loaded ad. Adapter events return through the callback
 * field, which relays them to the listener, auto-shows after a load started by loadAndShowAd, and
 * calls reset to clear the hasLoad, autoLoad, hasShow and autoShow flags when a cycle ends.
 * Failure notices may be delayed on the main-thread handler with exponential backoff.
 */
package com.drateno.mas.rewardedinterstitial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Yodo1MasRewardedInterstitialAd {
    private final String TAG = getClass().getSimpleName();
    /**
     * When true, a load failure from every adapter is reported to the listener after a backoff
     * delay instead of at once.
     */
    public boolean autoDelayIfLoadFail;
    private String adPlacement;
    private Activity activity;
    /**
     * Set once adapters have been asked to load; repeated loadAd calls are rejected until reset
     * clears it.
     */
    private boolean hasLoad;
    private boolean autoLoad;
    private boolean autoShow;
    /**
     * Set by showAd; while true, load callbacks are ignored, so a late load neither fires
     * onRewardedInterstitialAdLoaded nor auto-shows.
     */
    private boolean hasShow;
    /**
     * Counts load failures reported by adapters in the current cycle and is compared with
     * adapters.size() to decide when all of them have failed.
     */
    private int errorCount;
    private Yodo1MasRewardedInterstitialAdListener listener;
    private final List<Yodo1MasRewardedInterstitialAdapterBase> adapters = new ArrayList<>();
    /**
     * Backoff exponent; zeroed when adapters are found and again when any adapter loads.
     */
    private int retryAttempt;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Yodo1MasRewardedInterstitialAd() {
    }

    public Yodo1MasRewardedInterstitialAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    /**
     * The holder creates the shared instance the first time getInstance is called; that instance
     * comes from the private constructor, so its placement starts null.
     */
    private static final class HelperHolder {
        static final Yodo1MasRewardedInterstitialAd helper = new Yodo1MasRewardedInterstitialAd();
    }

    public static Yodo1MasRewardedInterstitialAd getInstance() {
        return Yodo1MasRewardedInterstitialAd.HelperHolder.helper;
    }

    public void setAdListener(Yodo1MasRewardedInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * True if at least one adapter currently reports a loaded ad; false when there are no
     * adapters.
     */
    public boolean isLoaded() {
        if (!adapters.isEmpty()) {
            for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
                if (adapter.isRewardedInterstitialAdLoaded()) return true;
            }
        }
        return false;
    }

    public void loadAndShowAd(Activity activity) {
        loadAndShowAd(activity, null);
    }

    /**
     * Sets autoShow so that the first successful load callback calls showAd with this placement.
     */
    public void loadAndShowAd(Activity activity, String placement) {
        this.adPlacement = placement;
        autoShow = true;
        loadAd(activity);
    }

    public void loadAd(Activity activity) {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }

        this.activity = activity;

        //SDK 没有初始化成功，添加到回调中
        if (!Yodo1MasHelper.getInstance().isInit()) {
            // Until the helper is initialized, the receiver is registered and autoLoad is set, so
            // the broadcast later calls loadAd again with the stored activity.
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_sdk_initialized");
            activity.getApplicationContext().registerReceiver(broadcastReceiver, filter);
            autoLoad = true;
            return;
        } else autoLoad = false;

        List<Yodo1MasAdapterBase> adapterBases = Yodo1MasHelper.getInstance().getAdaptersForRewardedInterstitial();
        // With no mediation adapters, the flags are reset. When a listener exists and fewer than
        // 10 retries have run, the failure is posted after 2^min(5, retryAttempt) seconds: 2s on
        // the first try, then 4s, 8s and 16s, and 32s for tries 5 through 10. After 10 tries no
        // failure is posted.
        if (adapterBases == null || adapterBases.isEmpty()) {
            reset();

            Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
            if (retryAttempt < 10 && listener != null) {
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd.this, error);
                    }
                }, delayMillis);
            }
            return;
        }

        // Both counters restart for the new load cycle.
        retryAttempt = 0;
        errorCount = 0;

        adapters.clear();

        // Only mediation adapters that supply a rewarded-interstitial adapter are kept, and each
        // gets the shared callback so its events route back here.
        for (Yodo1MasAdapterBase adapterBase : adapterBases) {
            Yodo1MasRewardedInterstitialAdapterBase adapter = adapterBase.getRewardedInterstitialAdapter();
            if (adapter == null) continue;
            adapter.callback = callback;
            adapters.add(adapter);
        }
        // If none supplied one, the failure is reported at once, with no backoff and without
        // setting hasLoad.
        if (adapters.isEmpty()) {
            if (listener != null) listener.onRewardedInterstitialAdFailedToLoad(this, new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }

        // Sorting uses the adapters' compareTo, which orders them by their lowest unit id, so
        // showAd tries adapters in that order.
        Collections.sort(adapters);
        hasLoad = true;

        // Every adapter is asked to load, and the results come back through callback.
        for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
            adapter.loadRewardedInterstitialAdvert(activity);
        }
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    /**
     * Sets the placement on each adapter it passes, up to and including the first loaded one, then
     * shows that one and marks hasShow. When nothing is loaded, nothing is shown and hasShow stays
     * false.
     */
    public void showAd(Activity activity, String placement) {
        if (adapters.isEmpty()) return;
        this.adPlacement = placement;
        this.activity = activity;
        for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
            adapter.rewardedInterstitialPlacement = adPlacement;
            if (!adapter.isRewardedInterstitialAdLoaded()) {
                continue;
            }
            adapter.showRewardedInterstitialAdvertFromActivity(activity);
            hasShow = true;
            break;
        }
    }

    /**
     * Clears the flags and then destroys each adapter; the adapters list itself is kept, so
     * isLoaded and showAd still iterate it.
     */
    public void destroy() {
        reset();
        if (!adapters.isEmpty()) {
            for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
                adapter.destroy();
            }
        }
    }

    /**
     * Unregisters the init receiver only when a load was still waiting for initialization, then
     * clears all four cycle flags; the counters and the adapter list are left untouched.
     */
    private void reset() {
        if (autoLoad && activity != null) {
            activity.getApplication().unregisterReceiver(broadcastReceiver);
        }
        hasLoad = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;
    }

    /**
     * On the SDK-initialized broadcast, runs the deferred loadAd once and unregisters itself;
     * autoLoad makes sure a broadcast is handled only while a load is pending.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (autoLoad) {
                loadAd(activity);
                autoLoad = false;
                context.getApplicationContext().unregisterReceiver(this);
            }
        }
    };

    /**
     * Receives events from every adapter and maps them to listener calls and to the helper's
     * full-screen state.
     */
    private final Yodo1MasRewardedInterstitialAdapterBase.Callback callback = new Yodo1MasRewardedInterstitialAdapterBase.Callback() {
        @Override
        public void onRewardedInterstitialAdvertLoad(Yodo1MasRewardedInterstitialAdapterBase adapter) {
            //Discard cached ad
            if (hasShow) return;

            // A successful load ends the backoff sequence.
            retryAttempt = 0;

            if (listener != null) listener.onRewardedInterstitialAdLoaded(Yodo1MasRewardedInterstitialAd.this);

            // autoShow is cleared after the first load, so loads reported later by other adapters
            // do not trigger another show.
            if (autoShow) {
                if (activity != null) {
                    showAd(activity, adPlacement);
                }
                autoShow = false;
            }
        }

        @Override
        public void onRewardedInterstitialAdvertError(Yodo1MasRewardedInterstitialAdapterBase adapter, Yodo1MasError error) {
            // A load failure counts toward errorCount. Only when every adapter has failed, for
            // example on the third failure with three adapters, is the cycle reset and the
            // listener told, with a backoff delay if autoDelayIfLoadFail is set.
            if (error.getCode() == -600202) {
                errorCount++;
                if (errorCount >= adapters.size()) {
                    reset();
                    if (listener != null) {
                        if (autoDelayIfLoadFail) {
                            retryAttempt++;
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd.this, error);
                                }
                            }, delayMillis);

                        } else {
                            listener.onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd.this, error);
                        }
                    }
                }
            } else if (error.getCode() == -600201) {
                // This code is reported as a show failure: the cycle is reset and
                // onRewardedInterstitialAdFailedToOpen fires at once.
                reset();
                if (listener != null) {
                    listener.onRewardedInterstitialAdFailedToOpen(Yodo1MasRewardedInterstitialAd.this, error);
                }
            }
            // Every error, whatever its code, marks the full-screen state as not showing.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardedInterstitialAdvertOpened(Yodo1MasRewardedInterstitialAdapterBase adapter) {
            if (listener != null) listener.onRewardedInterstitialAdOpened(Yodo1MasRewardedInterstitialAd.this);
            // Opening marks a full-screen ad as showing in the helper.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        @Override
        public void onRewardedInterstitialAdvertClosed(Yodo1MasRewardedInterstitialAdapterBase adapter) {
            // Closing ends the cycle, so the next loadAd call is accepted again.
            reset();
            if (listener != null) listener.onRewardedInterstitialAdClosed(Yodo1MasRewardedInterstitialAd.this);
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        // Clicks are not forwarded to the listener.
        @Override
        public void onRewardedInterstitialAdvertClicked(Yodo1MasRewardedInterstitialAdapterBase adapter) {
        }

        @Override
        public void onRewardedInterstitialAdvertEarned(Yodo1MasRewardedInterstitialAdapterBase adapter) {
            if (listener != null) listener.onRewardedInterstitialAdEarned(Yodo1MasRewardedInterstitialAd.this);
        }
    };
}
