/*
 * Runs one rewarded-ad request through a waterfall of network reward adapters and passes their
 * events to a listener. loadAd collects the reward ad ids of every adapter the helper returns,
 * sorts them, and makes each one into a reward adapter that shares one callback. It then loads
 * only the first adapter. Each load failure (code -600202) moves curIndex to the next adapter
 * until one loads or the list runs out. If the SDK is not yet initialised, loadAd registers a
 * receiver and runs again when the initialised broadcast arrives. Close, open failure or a fully
 * failed waterfall calls reset, which allows a new load. Events also go to Yodo1MasRewardHelper
 * when the old API is in use and that helper isn't already the listener.
 */
package com.drateno.mas.reward;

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
import com.drateno.mas.helper.Yodo1MasRewardHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Yodo1MasRewardAd {
    private final String TAG = getClass().getSimpleName();
    /**
     * Holder idiom: the shared instance is created once, on the first getInstance call, and its
     * placement starts as null.
     */
    private static final class HelperHolder {
        static final Yodo1MasRewardAd helper = new Yodo1MasRewardAd();
    }
    private Yodo1MasRewardAd() {}
    public static Yodo1MasRewardAd getInstance() {
        return HelperHolder.helper;
    }

    /**
     * Each instance made here has its own adapters, flags and listener, separate from the
     * getInstance one.
     */
    public Yodo1MasRewardAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    private Activity activity;
    /**
     * Set once an ad is shown. While it is true, load callbacks are ignored until reset clears it.
     */
    private boolean hasShow;
    /**
     * Set once a waterfall starts. It rejects repeat loadAd calls until reset.
     */
    private boolean hasLoad;
    /**
     * True while loadAd waits for the SDK-initialised broadcast. The receiver and reset both check
     * it.
     */
    private boolean autoLoad;
    /**
     * Set by loadAndShowAd so that the first successful load calls showAd.
     */
    private boolean autoShow;
    private String adPlacement;

    /**
     * Reward adapters in sorted ad-id order. curIndex points at the one now loading.
     */
    private final List<Yodo1MasRewardAdapterBase> adapters = new ArrayList<>();
    private Yodo1MasRewardAdListener listener;
    private JSONObject adRequestJson;
    /**
     * Set when the first adapter's load begins and passed to tracking for every result in that
     * waterfall.
     */
    private long requstStartTime;

    public void setAdListener(Yodo1MasRewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * True if any adapter in the list is loaded, not only the one at curIndex.
     */
    public boolean isLoaded() {
        if(adapters.isEmpty()) return false;
        for (Yodo1MasRewardAdapterBase adapter : adapters) {
            if(adapter.isRewardAdLoaded()) return true;
        }
        return false;
    }

    public void loadAndShowAd(Activity activity) {
        loadAndShowAd(activity, null);
    }

    /**
     * Overwrites the stored placement even when it is null, which the one-argument form passes.
     */
    public void loadAndShowAd(Activity activity, String adPlacement) {
        this.adPlacement = adPlacement;
        autoShow = true;
        loadAd(activity);
    }

    public void loadAd(Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }
        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }

        this.activity = activity;
        // The receiver is registered on the application context. autoLoad marks the pending load
        // for the receiver and for reset.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_sdk_initialized");
            activity.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
            autoLoad = true;
            return;
        }
        autoLoad = false;

        List<Yodo1MasAdapterBase> adapterList = Yodo1MasHelper.getInstance().getAdaptersForReward();
        // Only the failure callback is retried, with no new load. The delay is 2^min(5,
        // retryAttempt) seconds after the increment: attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempts 5 to 10 wait 32 s. After 10 attempts, or with no listener, nothing is posted.
        if (adapterList == null || adapterList.isEmpty()) {
            reset();
            Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
            if (retryAttempt < 10 && listener != null) {
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardAdFailedToLoad(Yodo1MasRewardAd.this, error);
                    }
                }, delayMillis);
            }
            return;
        }

        // Adapters were found, so the empty-list retry count starts over.
        this.retryAttempt = 0;
        List<Yodo1MasAdapterBase.AdId> adIdList = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : adapterList) {
            adIdList.addAll(adapter.rewardAdIds);
        }
        // Sorting uses AdId's natural order, which sets the waterfall order across all networks.
        Collections.sort(adIdList);
        adapters.clear();
        // Ids whose network or reward adapter can't be found are skipped, so adapters can be
        // shorter than adIdList; when none is left the load fails at once.
        for (Yodo1MasAdapterBase.AdId adId : adIdList) {
            Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (adapterBase == null) continue;
            Yodo1MasRewardAdapterBase rewardAdapterBase = adapterBase.getRewardAdapter(adId);
            if (rewardAdapterBase == null) continue;
            // Every adapter reports to the same callback, which uses curIndex rather than the
            // reporting adapter to track the waterfall.
            rewardAdapterBase.callback = callback;
            adapters.add(rewardAdapterBase);
        }
        // hasLoad is still false here, so a later loadAd can try again.
        if (adapters.isEmpty()) {
            handleLoadFailedCallback(new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }
        // Set before the load starts, so a second loadAd is rejected until reset.
        hasLoad = true;
        curIndex = 0;
        Yodo1MasRewardAdapterBase adapterBase = adapters.get(curIndex);
        if (adapterBase != null) {
            requstStartTime = System.currentTimeMillis();
            adapterBase.loadRewardAdvert(activity);
        }
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    /**
     * Walks the adapters in order and shows the first loaded one. Adapters after it keep their old
     * rewardPlacement. If none is loaded, nothing happens and no callback fires.
     */
    public void showAd(Activity activity, String adPlacement) {
        if(adapters.isEmpty()) return;

        this.adPlacement = adPlacement;
        this.activity = activity;
        for (Yodo1MasRewardAdapterBase adapter : adapters) {
            adapter.rewardPlacement = this.adPlacement;
            if (adapter.isRewardAdLoaded()) {
                adapter.showRewardAdvertFromActivity(activity);
                hasShow = true;
                break;
            }
        }
    }

    /**
     * The adapters stay in the list after destroy. The base adapter destroy sets each status to
     * NONE, so isLoaded returns false afterwards.
     */
    public void destroy() {
        reset();
        if(adapters.isEmpty()) return;

        for (Yodo1MasRewardAdapterBase adapter : adapters) {
            adapter.destroy();
        }
    }

    /**
     * Clears the per-request flags but keeps the adapter list and retryAttempt, so isLoaded and
     * showAd still see the adapters.
     */
    private void reset() {
        if (autoLoad && activity != null) {
            activity.getApplication().unregisterReceiver(broadcastReceiver);
        }

        hasLoad = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;
        curIndex = 0;
        requstStartTime = 0;
        adRequestJson = null;
    }

    /**
     * Acts only while autoLoad is set. loadAd then passes the init check and starts the waterfall.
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

    private int curIndex = 0;
    private final Yodo1MasRewardAdapterBase.Callback callback = new Yodo1MasRewardAdapterBase.Callback() {
        @Override
        public void onRewardAdvertLoad(Yodo1MasRewardAdapterBase adapter, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
            // Once an ad has been shown, later load reports from any adapter are dropped.
            if(hasShow) return;

            retryAttempt = 0;
            if (listener != null) listener.onRewardAdLoaded(Yodo1MasRewardAd.this);
            // With the old API, the helper singleton also gets the event unless it is already the
            // listener, so it is never notified twice.
            if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasRewardHelper.getInstance() != listener) {
                Yodo1MasRewardHelper.getInstance().onRewardAdLoaded(Yodo1MasRewardAd.this);
            }
            // autoShow is cleared after the first attempt, so later loads do not show again.
            if (autoShow) {
                if(activity != null) showAd(activity, adPlacement);
                autoShow = false;
            }

            // The final argument true marks this request result as final.
            adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requstStartTime, adRequestResultInfo, true);
        }

        @Override
        public void onRewardAdvertError(Yodo1MasRewardAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
            // Code -600202 is a load failure and advances the waterfall. Code -600201 is an open
            // failure. Other codes only update the full-screen state below. With 3 adapters, a
            // failure at index 2 makes curIndex 3, which is greater than 2, so the whole waterfall
            // has failed.
            if (error.getCode() == -600202) {
                // load failed: fall through to the next adapter in the waterfall
                boolean isLoadAllFailed = false;
                curIndex++;
                if (curIndex > adapters.size() - 1) {
                    isLoadAllFailed = true;
                } else {
                    networkAdpterLoadAd(curIndex);
                }

                // The final flag is true only when the last adapter has failed.
                adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requstStartTime, adRequestResultInfo, isLoadAllFailed);

                if(isLoadAllFailed) {
                    // reset runs before the failure callback, so hasLoad is already false if the
                    // listener calls loadAd from it.
                    reset();
                    handleLoadFailedCallback(error);
                }
            } else if (error.getCode() == -600201) {
                reset();
                if (listener != null) listener.onRewardAdFailedToOpen(Yodo1MasRewardAd.this, error);
                if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasRewardHelper.getInstance() != listener) {
                    Yodo1MasRewardHelper.getInstance().onRewardAdFailedToOpen(Yodo1MasRewardAd.this, error);
                }
            }
            // Runs for every error code, including ones not handled above.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardAdvertOpened(Yodo1MasRewardAdapterBase adapter) {
            if (listener != null) listener.onRewardAdOpened(Yodo1MasRewardAd.this);
            if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasRewardHelper.getInstance() != listener) {
                Yodo1MasRewardHelper.getInstance().onRewardAdOpened(Yodo1MasRewardAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        @Override
        public void onRewardAdvertClicked(Yodo1MasRewardAdapterBase adapter) {

        }

        @Override
        public void onRewardAdvertClosed(Yodo1MasRewardAdapterBase adapter) {
            // Clearing the flags here lets the caller load a new ad after the close.
            reset();
            if (listener != null) listener.onRewardAdClosed(Yodo1MasRewardAd.this);
            if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasRewardHelper.getInstance() != listener) {
                Yodo1MasRewardHelper.getInstance().onRewardAdClosed(Yodo1MasRewardAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardAdvertEarned(Yodo1MasRewardAdapterBase adapter) {
            if (listener != null) listener.onRewardAdEarned(Yodo1MasRewardAd.this);
            if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasRewardHelper.getInstance() != listener) {
                Yodo1MasRewardHelper.getInstance().onRewardAdEarned(Yodo1MasRewardAd.this);
            }
        }
    };

    /**
     * Loads the adapter at index on the main thread. When called from another thread, it posts
     * through the stored activity.
     */
    private void networkAdpterLoadAd(int index) {
        final Yodo1MasRewardAdapterBase adapterBase = adapters.get(index);
        if(adapterBase != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                adapterBase.loadRewardAdvert(activity);
            } else {
                activity.runOnUiThread(() -> adapterBase.loadRewardAdvert(activity));
            }
        }
    }

    /**
     * When true, the listener's load failure is posted after a backoff of 2^min(5, retryAttempt)
     * seconds. When false, it is delivered at once.
     */
    public boolean autoDelayIfLoadFail;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retryAttempt;
    private void handleLoadFailedCallback(Yodo1MasError error) {
        if (listener != null) {
            if (autoDelayIfLoadFail) {
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));    //capped at 32s
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardAdFailedToLoad(Yodo1MasRewardAd.this, error);
                    }
                }, delayMillis);
            } else {
                listener.onRewardAdFailedToLoad(this, error);
            }
        }
        // The helper is told at once, even when the listener call is delayed.
        if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasRewardHelper.getInstance() != listener) {
            Yodo1MasRewardHelper.getInstance().onRewardAdFailedToLoad(this, error);
        }
    }
}
