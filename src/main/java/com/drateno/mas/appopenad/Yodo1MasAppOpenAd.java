/*
 * Loads and shows app-open ads by running a waterfall over the network adapters, either through
 * the shared instance from getInstance or through a separately constructed one. If the SDK is not
 * initialised yet, loadAd waits for a broadcast first. It then collects the app-open ad ids from
 * every mediation adapter, sorts them, attaches the one shared callback to each resolved adapter
 * and starts loading the first. A load error with code -600202 advances curIndex to the next
 * adapter; when none are left, the listener hears the failure, optionally after a backoff. showAd
 * shows the first adapter that reports loaded, and reset clears the hasLoad, hasShow, autoLoad and
 * autoShow flags together.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Yodo1MasAppOpenAd {
    private final String TAG = this.getClass().getSimpleName();
    private String adPlacement;
    private boolean autoLoad;
    private boolean autoShow;
    private Yodo1MasAppOpenAdListener listener;
    private Activity activity;
    /**
     * Adapters in sorted id order, rebuilt by each loadAd that finds any; curIndex indexes the one
     * currently loading.
     */
    private final List<Yodo1MasAppOpenAdapterBase> adapters = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed failure callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retryAttempt;
    /**
     * When true, load failures reach the listener after 2^min(5, retryAttempt) seconds instead of
     * immediately.
     */
    public boolean autoDelayIfLoadFail;
    /**
     * Tracking JSON passed through every trackAdRequest call and replaced by its return value each
     * time.
     */
    private JSONObject adRequestJson;
    private long requstStartTime;
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // autoLoad is true only while loadAd is waiting for initialisation, so the receiver
            // ignores the broadcast after a reset.
            if (autoLoad) {
                loadAd(activity);
                autoLoad = false;
                context.getApplicationContext().unregisterReceiver(this);
            }
        }
    };
    /**
     * hasLoad rejects repeated loadAd calls until reset; hasShow makes load results that arrive
     * after a show is requested be ignored.
     */
    private boolean hasLoad;
    private boolean hasShow;
    private int curIndex = 0;
    private final Yodo1MasAppOpenAdapterBase.Callback callback = new Yodo1MasAppOpenAdapterBase.Callback() {
        @Override
        public void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasAdRequestResultInfo info) {
            // Once a show has been requested, later load results are dropped, including the
            // listener call, auto-show and tracking.
            if (hasShow) {
                return;
            }
            // A success resets the backoff, so the next delayed failure starts again at 2 seconds.
            retryAttempt = 0;
            if (null != listener) {
                listener.onAppOpenAdLoaded(Yodo1MasAppOpenAd.this);
            }
            // autoShow is consumed once; with no activity the request is dropped because the flag
            // is still cleared.
            if (autoShow) {
                if (activity != null) {
                    showAd(activity, adPlacement);
                }
                autoShow = false;
            }

            // Passes true as the finish flag because a successful load ends the waterfall.
            adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requstStartTime, info, true);
        }

        @Override
        public void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo info) {
            // Example with three adapters: failures at index 0 and 1 load index 1 and then 2, and
            // a failure at index 2 makes curIndex 3, which finishes the request.
            if (error.getCode() == -600202) {
                boolean isFinish = false;
                curIndex++;
                if (curIndex <= adapters.size() - 1) {// 请求下一个渠道的广告
                    networkAdpterLoadAd(curIndex);
                } else {
                    isFinish = true;
                }

                // Every adapter failure is tracked, and only the last one is marked as finished.
                adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requstStartTime, info, isFinish);

                if (isFinish) {
                    // Reset runs before the listener, so a listener that calls loadAd from the
                    // callback is not blocked by hasLoad.
                    reset();
                    handleLoadFailedCallback(error);
                }
            } else if (error.getCode() == -600201) {
                reset();

                if (null != listener) {
                    listener.onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd.this, error);
                }
            }

            // Runs for every error, including codes matched by neither branch.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter) {

            if (null != listener) {
                listener.onAppOpenAdOpened(Yodo1MasAppOpenAd.this);
            }

            // The error and close callbacks set this state back to false.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        // Clicks are not forwarded to the listener.
        @Override
        public void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter) {
        }

        @Override
        public void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter) {
            // Clearing hasLoad lets the next loadAd run; the adapters stay in the list until that
            // load clears it.
            reset();

            if (null != listener) {
                listener.onAppOpenAdClosed(Yodo1MasAppOpenAd.this);
            }

            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }
    };

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation creates it exactly once.
     */
    private static final class HelperHolder {
        static final Yodo1MasAppOpenAd helper = new Yodo1MasAppOpenAd();
    }

    public static Yodo1MasAppOpenAd getInstance() {
        return HelperHolder.helper;
    }

    private Yodo1MasAppOpenAd() {

    }

    /**
     * Gives an instance whose state is fully separate from the shared one.
     */
    public Yodo1MasAppOpenAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void setAdListener(Yodo1MasAppOpenAdListener listener) {
        this.listener = listener;
    }

    /**
     * True if any adapter in the list reports loaded, not only the one at curIndex.
     */
    public boolean isLoaded() {
        if (!adapters.isEmpty()) {
            for (Yodo1MasAppOpenAdapterBase adapter : adapters) {
                if (adapter.isAppOpenAdLoaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loadAndShowAd(Activity activity) {
        loadAndShowAd(activity, null);
    }

    /**
     * The placement is overwritten even with null; the load callback passes it to showAd.
     */
    public void loadAndShowAd(Activity activity, String adPlacement) {
        this.adPlacement = adPlacement;
        this.autoShow = true;
        loadAd(activity);
    }

    public void loadAd(Activity activity) {
        // Calls made off the main thread are logged and ignored.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (!isMainThread) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }

        this.activity = activity;

        // Defers the load: the broadcast calls loadAd again with this activity once initialisation
        // is announced.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_sdk_initialized");
            activity.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
            autoLoad = true;
            return;
        }
        autoLoad = false;

        List<Yodo1MasAdapterBase> adapterList = Yodo1MasHelper.getInstance().getAdaptersForAppOpenAd();
        // Without adapters, the failure is reported after 2, 4, 8, 16, 32, 32 seconds and so on,
        // and from the eleventh consecutive attempt no callback is posted; a listener must be set
        // for any of this.
        if (adapterList == null || adapterList.isEmpty()) {
            reset();
            Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
            if (retryAttempt < 10 && listener != null) {
                this.retryAttempt++;
                // Example: retryAttempt 3 gives 2^3 = 8 seconds; from 5 upward the delay stays at
                // 32 seconds.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd.this, error);
                    }
                }, delayMillis);
            }
            return;
        }

        retryAttempt = 0;

        List<Yodo1MasAdapterBase.AdId> list = new ArrayList<>();
        for (Yodo1MasAdapterBase adapterBase : adapterList) {
            list.addAll(adapterBase.appOpenAdIds);
        }
        // Collections.sort uses AdId's natural ordering, which sets the waterfall order.
        Collections.sort(list);

        adapters.clear();

        // Ids whose network or app-open adapter is missing are skipped (with none left the load
        // fails at once). Every kept adapter reports through the shared callback.
        for (Yodo1MasAdapterBase.AdId adId : list) {
            Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (adapterBase == null) {
                continue;
            }
            Yodo1MasAppOpenAdapterBase appOpenAdapter = adapterBase.getAppOpenAdapter(adId);
            if (appOpenAdapter == null) {
                continue;
            }
            appOpenAdapter.callback = callback;
            adapters.add(appOpenAdapter);
        }
        if (adapters.isEmpty()) {
            handleLoadFailedCallback(new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }

        // hasLoad is set only once at least one adapter exists, so an empty result leaves loadAd
        // callable again.
        hasLoad = true;
        curIndex = 0;
        Yodo1MasAppOpenAdapterBase adapterBase = adapters.get(0);
        if (adapterBase != null) {
            // The start time is taken once per waterfall, and every later trackAdRequest measures
            // from it.
            requstStartTime = System.currentTimeMillis();
            adapterBase.loadAppOpenAdvert(activity);
        }
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    public void showAd(Activity activity, String adPlacement) {
        // Does nothing until a load has built the adapter list.
        if (adapters.isEmpty()) {
            return;
        }

        // Reports -600201 to the listener but leaves the load flags untouched.
        if (Yodo1MasHelper.getInstance().isFullScreenAdShowing()) {
            if (listener != null) {
                Yodo1MasError error = new Yodo1MasError(-600201, "Another full-screen ad is being shown. Please try again after some time.");
                listener.onAppOpenAdFailedToOpen(this, error);
            }

            return;
        }

        this.adPlacement = adPlacement;

        this.activity = activity;

        // Every adapter checked, up to the first loaded one, receives the placement; hasShow is
        // set as soon as a show is requested, before any opened callback.
        for (Yodo1MasAppOpenAdapterBase adapterBase : adapters) {
            adapterBase.appOpenPlacement = this.adPlacement;
            if(adapterBase.isAppOpenAdLoaded()) {
                adapterBase.showAppOpenAdvertFromActivity(activity);
                hasShow = true;
                break;
            }
        }
    }

    /**
     * Adapters are destroyed but stay in the list until the next successful loadAd clears it.
     */
    public void destroy() {
        reset();

        if (!adapters.isEmpty()) {
            for (Yodo1MasAppOpenAdapterBase adapter : adapters) {
                adapter.destroy();
            }
        }
    }

    private void reset() {
        // Unregisters only while autoLoad shows the receiver is registered, because Android throws
        // IllegalArgumentException when an unregistered receiver is removed.
        if (autoLoad) {
            if (this.activity != null) {
                this.activity.getApplication().unregisterReceiver(broadcastReceiver);
            }
        }
        hasLoad = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;
        curIndex = 0;
    }

    /**
     * The index must be within adapters; calls from other threads are posted through
     * runOnUiThread, so loads are issued only on the main thread.
     */
    private void networkAdpterLoadAd(int index) {
        final Yodo1MasAppOpenAdapterBase adapterBase = adapters.get(index);
        if (adapterBase != null) {
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (isMainThread) {
                adapterBase.loadAppOpenAdvert(activity);
            } else {
                activity.runOnUiThread(() -> adapterBase.loadAppOpenAdvert(activity));
            }
        }
    }

    private void handleLoadFailedCallback(final Yodo1MasError error) {
        if (listener != null) {
            // Example: loadAd sets the counter to zero when it finds adapters, so a waterfall that
            // then fails waits 2^1 = 2 seconds.
            if (autoDelayIfLoadFail) {
                // Exponential delay before reporting the failure, capped at 32 seconds.
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd.this, error);
                    }
                }, delayMillis);
            } else {
                // Without the delay, the listener runs synchronously on the thread that reported
                // the error.
                listener.onAppOpenAdFailedToLoad(this, error);
            }
        }
    }
}
