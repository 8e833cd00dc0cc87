/*
 * Loads and shows interstitial ads through a waterfall of network adapters. loadAd must run on the
 * main thread, waits for SDK initialization through a broadcast if needed, checks the daily cap
 * and pacing stored in shared preferences, then merges every network's ad ids, sorts them and
 * builds one adapter per id. Only the first adapter loads at first; the shared callback moves to
 * the next adapter on each -600202 error until the list runs out, then reports failure. showAd
 * shows the first loaded adapter, and each open records the play count and time that later capping
 * checks read. hasLoad blocks repeated loads until reset clears it on close, open failure, final
 * load failure or destroy.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasInterstitialHelper;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasSPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class Yodo1MasInterstitialAd {
    private final String TAG = this.getClass().getSimpleName();
    // Shared-preference key for the number of opens on the day of the last play.
    private static final String KEY_INTER_PLAYED_NUMBER = "DRATENO_INTER_PLAYED_NUMBER";
    // Shared-preference key for the millisecond time of the last open; with the count it drives
    // capping and pacing.
    private static final String KEY_INTER_LASTPLAYED_TIMESTAMP = "DRATENO_INTER_LASTPLAYED_TIMESTAMP";

    private Activity activity;
    private String adPlacement;
    // True while waiting for the SDK-initialized broadcast; the receiver loads only while it is
    // still true.
    private boolean autoLoad;
    // When true, the next successful load shows the ad at once; set by loadAndShowAd and cleared
    // after that show or by reset.
    private boolean autoShow;
    private Yodo1MasInterstitialAdListener listener;
    // Adapters in sorted ad-id order; curIndex points at the one being loaded.
    private final List<Yodo1MasInterstitialAdapterBase> adapters = new ArrayList<>();
    // Maximum opens per calendar day; 0 means no daily cap.
    private double cappingDayLimit;
    // Minimum seconds between opens; 0 means no pacing.
    private double pacingFrequency;
    // Sets the backoff delay for failure reports; a successful load or a non-empty network list
    // sets it back to 0.
    private int retryAttempt;
    // Bound to the main looper so delayed failure callbacks run on the UI thread.
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 默认为false
     */
    public boolean autoDelayIfLoadFail;

    // True from the start of a waterfall until reset; loadAd is refused while it is set.
    private boolean hasLoad;
    // Set once an adapter is asked to show; load callbacks are ignored after that.
    private boolean hasShow;

    // Runs loadAd once the SDK reports initialization, then clears autoLoad and unregisters itself
    // so it acts only once.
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
     * 用于保存用户上报的 Ad Request 事件信息
     */
    private long requstStartTime;
    // Request event data passed through tracking: each trackAdRequest call takes the previous
    // value and returns the updated one.
    private JSONObject adRequestJson;

    // Used only by the holder singleton, which therefore starts with no placement.
    private Yodo1MasInterstitialAd() {
    }

    public Yodo1MasInterstitialAd(String placement) {
        this.adPlacement = placement;
    }

    // The holder class is initialized on first access, and the JVM does that once, so every caller
    // gets the same instance.
    public static Yodo1MasInterstitialAd getInstance() {
        return Yodo1MasInterstitialAd.HelperHolder.helper;
    }

    private static final class HelperHolder {
        static final Yodo1MasInterstitialAd helper = new Yodo1MasInterstitialAd();
    }

    public void setAdListener(Yodo1MasInterstitialAdListener listener) {
        this.listener = listener;
    }

    // True if any adapter in the list reports a loaded ad, not only the one at curIndex; false
    // before a load has built the list.
    public boolean isLoaded() {
        if (!adapters.isEmpty()) {
            for (Yodo1MasInterstitialAdapterBase adapter : adapters) {
                if (adapter.isInterstitialAdLoaded()) return true;
            }
        }
        return false;
    }

    public void loadAndShowAd(Activity activity) {
        loadAndShowAd(activity, null);
    }

    // The placement given here replaces one set in the constructor, so the one-argument overload
    // sets it to null.
    public void loadAndShowAd(Activity activity, String placement) {
        this.adPlacement = placement;
        this.autoShow = true;
        this.loadAd(activity);
    }

    public void loadAd(Activity activity) {
        // Adapters and the handler expect the UI thread, so calls from other threads are logged
        // and dropped.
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


        // Before SDK initialization, register for the initialized broadcast and let the receiver
        // call loadAd again.
        boolean isInit = Yodo1MasHelper.getInstance().isInit();
        if (!isInit) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_sdk_initialized");
            activity.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
            autoLoad = true;
            return;
        }

        this.autoLoad = false;

        final List<Yodo1MasAdapterBase> adapterBases = Yodo1MasHelper.getInstance().getAdaptersForInterstitial();

        // With no networks configured, failure is reported after 2^min(5, attempt) seconds:
        // attempts 1 to 5 wait 2, 4, 8, 16 and 32 s, later ones 32 s; after 10 attempts, or with
        // no listener, nothing is reported.
        if (adapterBases == null || adapterBases.isEmpty()) {
            reset();

            Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");

            if (retryAttempt < 10 && listener != null) {
                this.retryAttempt++;

                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error);
                    }
                }, delayMillis);

            }
            return;
        }

        retryAttempt = 0;

        // Without a setting the limits keep their previous values, 0 on a new object.
        Yodo1MasAdTimesSetting adTimesSetting = Yodo1MasHelper.getInstance().getAdTimesSetting(Yodo1Mas.AdType.Interstitial);
        if (adTimesSetting != null) {
            this.cappingDayLimit = adTimesSetting.capping_day_limit;
            this.pacingFrequency = adTimesSetting.pacing_frequency;
        }

        // When capping or pacing blocks the request, failure is reported after a fixed 30 s delay
        // and nothing loads.
        boolean isSuitable = isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency);
        if (!isSuitable) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                    Yodo1MasError error = new Yodo1MasError(-600205,
                            Yodo1MasInterstitialAd.this.TAG + ":{Ad requests are blocked by MAS capping/pacing feature}");
                    if (listener != null) {
                        listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error);
                    }
                }
            },  30* 1000);

            return;
        }

        // Ad ids from all networks are merged and sorted by AdId's own ordering, which fixes the
        // waterfall order.
        List<Yodo1MasAdapterBase.AdId> tmpAdIds = new ArrayList<>();
        for (Yodo1MasAdapterBase adapterBase : adapterBases) {
            tmpAdIds.addAll(adapterBase.interstitialAdIds);
        }

        Collections.sort(tmpAdIds);

        // The list is rebuilt on each load; an id whose network or interstitial adapter is missing
        // is skipped.
        adapters.clear();

        for (Yodo1MasAdapterBase.AdId adId : tmpAdIds) {

            Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (adapterBase == null) continue;

            Yodo1MasInterstitialAdapterBase adapter = adapterBase.getInterstitialAdapter(adId);
            if (adapter == null) continue;

            // All adapters report to the same callback, which advances the waterfall.
            adapter.callback = callback;

            adapters.add(adapter);
        }
        // An empty list here means no id produced an adapter; failure goes through
        // handleLoadFailedCallback, which may delay it.
        if (adapters.isEmpty()) {
            handleLoadFailedCallback(new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }

        hasLoad = true;

        // Only the first adapter loads now; the rest load one by one from the error callback.
        curIndex = 0;
        Yodo1MasInterstitialAdapterBase adapter = adapters.get(curIndex);

        if (adapter != null) {
            // 记录 Ad Request start 时间
            requstStartTime = System.currentTimeMillis();
            adapter.loadInterstitialAdvert(activity);
        }
    }

    // Returns true if an interstitial may load or show. With both limits 0 it always allows.
    // Otherwise it reads the stored count and last time; with neither recorded it allows. A last
    // time on another calendar day clears both and allows. On the same day it blocks when a
    // nonzero dayLimit is reached, or when a nonzero frequency in seconds has not passed. Example:
    // dayLimit 3, frequency 60, count 2, last play 45 s ago: count passes, but 45000 ms is not
    // above 60000, so false.
    private boolean isSuitForCappingAndPacing(double dayLimit, double frequency) {
        if (dayLimit == 0 && frequency == 0) return true;

        long currentTime = System.currentTimeMillis();
        int playedNumber = 0;
        // Keys are read only if present, so a missing value stays 0.
        if (Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_PLAYED_NUMBER)) {
            playedNumber = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER, 0);
        }
        long lastPlayedTimestamp = 0;
        if (Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_LASTPLAYED_TIMESTAMP)) {
            lastPlayedTimestamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0);
        }

        // 还没展示过广告
        if (playedNumber == 0 && lastPlayedTimestamp == 0) return true;

        // Days are compared as yyyyMMdd strings in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentTimeDateStr = sdf.format(new Date(currentTime));
        String lastPlayedDateStr = sdf.format(new Date(lastPlayedTimestamp));
        boolean isEqualsDay = currentTimeDateStr.equals(lastPlayedDateStr);
        // 第二天展示广告，之前上报数据清0
        if (!isEqualsDay) {
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, 0);
            Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0);
            return true;
        }

        // 大于当前限制的次数
        if (dayLimit != 0 && playedNumber >= dayLimit) {
            return false;
        }

        // 展示的间隔时间
        double intervalMillis = frequency * 1000;
        // Math.abs measures the gap either way, so a stored time later than now is also judged by
        // its size.
        boolean intervalIsEnough = Math.abs(currentTime - lastPlayedTimestamp) > intervalMillis;
        if (frequency != 0 && !intervalIsEnough) {
            return false;
        }

        return true;
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    public void showAd(Activity activity, String placement) {
        // Capping and pacing are checked again at show time; a block is reported as an open
        // failure.
        boolean isSuitable = isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency);
        if (!isSuitable) {
            Yodo1MasError error = new Yodo1MasError(-600205,
                    TAG + ":{Ad display are blocked by MAS capping/pacing feature}");
            if (listener != null) {
                listener.onInterstitialAdFailedToOpen(this, error);
            }
            return;
        }

        // With no built list, nothing is shown and no callback is made.
        if (adapters.isEmpty()) return;

        this.adPlacement = placement;
        this.activity = activity;

        // The placement is written to each adapter up to the first loaded one, which is shown; if
        // none is loaded, nothing happens.
        for (Yodo1MasInterstitialAdapterBase adapter : adapters) {
            adapter.interstitialPlacement = this.adPlacement;
            if (adapter.isInterstitialAdLoaded()) {
                adapter.showInterstitialAdvertFromActivity(activity);
                hasShow = true;
                break;
            }
        }
    }

    // The adapter list itself is not cleared here; the next loadAd rebuilds it.
    public void destroy() {
        reset();
        if (!adapters.isEmpty()) {
            for (Yodo1MasInterstitialAdapterBase adapter : adapters) {
                adapter.destroy();
            }
        }
    }

    // Returns to the idle state so loadAd may start again; retryAttempt and the adapter list are
    // kept. The receiver is unregistered only while still waiting for the init broadcast.
    private void reset() {
        if (autoLoad && activity != null) {
            activity.getApplication().unregisterReceiver(broadcastReceiver);
        }
        hasLoad = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;
        curIndex = 0;
    }

    private final Yodo1MasInterstitialAdapterBase.Callback callback = new Yodo1MasInterstitialAdapterBase.Callback() {
        @Override
        public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasAdRequestResultInfo resultInfo) {
            if (hasShow) {
                return;
            }
            retryAttempt = 0;

            if (listener != null) {
                listener.onInterstitialAdLoaded(Yodo1MasInterstitialAd.this);
            }

            // With the old API the interstitial helper singleton is also notified, unless it is
            // already the listener and has just been called.
            if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasInterstitialHelper.getInstance() != listener) {
                Yodo1MasInterstitialHelper.getInstance().onInterstitialAdLoaded(Yodo1MasInterstitialAd.this);
            }

            // Goes through showAd, so capping and pacing are checked again before showing.
            if (autoShow) {
                if (activity != null) {
                    showAd(activity, adPlacement);
                }
                autoShow = false;
            }
            /**
             * 更新 Ad Request 事件信息，并上报成功回调
             */
            adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requstStartTime, resultInfo, true);
        }

        @Override
        public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo resultInfo) {
            // -600202 fails the current adapter and loads the next one; once the index passes the
            // end, tracking marks the request final, state resets and failure is reported.
            // Example: 3 adapters, the third fails, curIndex becomes 3 which is above 2, so
            // isFailMax stays true.
            if (error.getCode() == -600202) {
                curIndex++;
                boolean isFailMax = true;
                if (curIndex <= adapters.size() - 1) {
                    networkAdpterLoadAd(curIndex);
                    isFailMax = false;
                }
                /**
                 * 更新 Ad Request 事件信息，并上报失败回调
                 */
                adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requstStartTime, resultInfo, isFailMax);

                if (isFailMax) {
                    reset();
                    handleLoadFailedCallback(error);
                }
            } else if (error.getCode() == -600201) {
                reset();
                if (listener != null) {
                    listener.onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd.this, error);
                }
                if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasInterstitialHelper.getInstance() != listener) {
                    Yodo1MasInterstitialHelper.getInstance().onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd.this, error);
                }
            }
            // Runs for every error code, marking the full-screen ad state as off.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapter) {
            if (listener != null) {
                listener.onInterstitialAdOpened(Yodo1MasInterstitialAd.this);
            }
            if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasInterstitialHelper.getInstance() != listener) {
                Yodo1MasInterstitialHelper.getInstance().onInterstitialAdOpened(Yodo1MasInterstitialAd.this);
            }

            // Marks full-screen active, then counts this open for capping and pacing.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);

            updatePlayedInfo();
        }

        @Override
        public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapter) {
            // Reset comes before the listener so it may call loadAd again from
            // onInterstitialAdClosed without hitting the hasLoad check.
            reset();

            if (listener != null) {
                listener.onInterstitialAdClosed(Yodo1MasInterstitialAd.this);
            }
            if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasInterstitialHelper.getInstance() != listener) {
                Yodo1MasInterstitialHelper.getInstance().onInterstitialAdClosed(Yodo1MasInterstitialAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        // Clicks are not passed on to any listener.
        @Override
        public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapter) {
        }
    };

    // Index into adapters of the one loading now; advanced by the error callback and set to 0 by
    // reset and loadAd.
    private int curIndex = 0;

    // Tracks opens only when a limit is set. On the same day as the last play the count goes up by
    // one; on another day it restarts at 1; the time is stored either way. Example: count 2 with
    // last play at 10:00 today, an open at 14:00 gives count 3 and time 14:00; an open the next
    // day gives count 1.
    private void updatePlayedInfo() {
        if (cappingDayLimit == 0 && pacingFrequency == 0) return;

        long currentTime = System.currentTimeMillis();
        long lastPlayedTimestamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentTimeDateStr = sdf.format(new Date(currentTime));
        String lastPlayedDateStr = sdf.format(new Date(lastPlayedTimestamp));
        boolean isEqualsDay = currentTimeDateStr.equals(lastPlayedDateStr);
        int playedNumber = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER, 0);
        if (isEqualsDay) {
            playedNumber++;
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, playedNumber);
        } else { // 第二天：重新记录
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, 1);
        }
        Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP, currentTime);
    }

    // Loads the adapter at the given index on the UI thread, posting through the activity when
    // called from another thread.
    private void networkAdpterLoadAd(int index) {
        Yodo1MasInterstitialAdapterBase adapter = adapters.get(index);
        if (adapter != null) {
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (isMainThread) {
                adapter.loadInterstitialAdvert(activity);
            } else {
                activity.runOnUiThread(() -> adapter.loadInterstitialAdvert(activity));
            }
        }
    }

    // With autoDelayIfLoadFail the listener is told after 2^min(5, attempt) seconds (2, 4, 8, 16,
    // 32, then 32), with no attempt cap; otherwise at once. The old-API helper is always told at
    // once.
    private void handleLoadFailedCallback(Yodo1MasError error) {
        if (listener != null) {
            if (autoDelayIfLoadFail) {
                retryAttempt++;

                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));

                handler.postDelayed(() -> listener.onInterstitialAdFailedToLoad(this, error), delayMillis);
            } else {
                listener.onInterstitialAdFailedToLoad(this, error);
            }
        }

        if (!Yodo1MasHelper.getInstance().isUseNewApi && Yodo1MasInterstitialHelper.getInstance() != listener) {
            Yodo1MasInterstitialHelper.getInstance().onInterstitialAdFailedToLoad(this, error);
        }
    }

}
