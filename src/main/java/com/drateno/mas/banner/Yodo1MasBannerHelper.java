/*
 * Runs banner ads for each Yodo1MasBannerConfig. loadBannerAd checks the SDK and its adapters,
 * stores the filtered adapters on the config, starts a load on each one and schedules a repeating
 * 30 s timer. Adapter callbacks forward events to the config's listener. Once every adapter has
 * finished, refreshBanner picks the best one and swaps its view into the config's banner view.
 * Each timer tick refreshes, dismisses the adapters not on screen and reloads them on the UI
 * thread. Per-banner state (shown adapter, refresh mark, retry count, timer) lives on the config,
 * and destory must be called to stop the timer and drop the config.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasAdConfigCheckHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasBannerUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Yodo1MasBannerHelper {
    private static final String TAG = "[Yodo1MasBannerHelper]";

    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static Yodo1MasBannerHelper helper;

    /**
     * Every config passed to loadBannerAd, in insertion order, including ones requested before SDK
     * init, until destory removes it; checkingLoadBannerAd replays this set. Adding the same
     * config again leaves one entry.
     */
    private Set<Yodo1MasBannerConfig> bannerConfigSet;

    /**
     * Configs whose adapter checks passed in loadBannerAd; destory removes them.
     */
    public Set<Yodo1MasBannerConfig> existSet = new HashSet<>();

    /**
     * Raised only by loadBannerAd when a load arrives before init; only setKeepCheckingV2 lowers
     * it again.
     */
    private boolean keepCheckingV2 = false;

    /**
     * Used both as the delay before the first timer refresh and as the period between refreshes.
     */
    private static final long REFRESH_TIMEOUT_MILLS = 30000L;

    /**
     * Double-checked creation that locks on Yodo1MasHelper.class rather than on this class.
     */
    public static Yodo1MasBannerHelper getInstance() {
        if (helper == null) {
            synchronized (Yodo1MasHelper.class) {
                if (helper == null) {
                    helper = new Yodo1MasBannerHelper();
                }
            }
        }
        return helper;
    }

    private Yodo1MasBannerHelper() {
    }

    public boolean isKeepCheckingV2() {
        return keepCheckingV2;
    }

    public void setKeepCheckingV2(boolean keep) {
        keepCheckingV2 = keep;
    }

    /**
     * Re-runs loadBannerAd for every recorded config, for example once init has finished. It loops
     * over a copy so that changes to bannerConfigSet during the loop can't disturb the iteration.
     */
    public void checkingLoadBannerAd() {
        if (bannerConfigSet == null || bannerConfigSet.size() == 0) {
            return;
        }
        Set<Yodo1MasBannerConfig> othersConfigSet = new LinkedHashSet<>(bannerConfigSet);
        Yodo1MasLog.d(TAG, "reLoadBannerAd: bannerConfigSet size : " + othersConfigSet.size());
        for (Yodo1MasBannerConfig config : othersConfigSet) {
            loadBannerAd(config);
        }
    }

    /**
     * Records the config before any check, so a request that fails or arrives early can still be
     * replayed. Each check failure reports through the delayed, capped path in
     * limitAndDelayCallbackWithErrorEvent instead of calling the listener at once.
     */
    public void loadBannerAd(Yodo1MasBannerConfig bannerConfig) {
        Yodo1MasLog.d(TAG, "loadBannerAd: size:" + bannerConfig.size);
        if (null == bannerConfigSet) {
            bannerConfigSet = new LinkedHashSet<>();
        }
        bannerConfigSet.add(bannerConfig);

        // Before init the config is only stored and keepCheckingV2 is raised; nothing is loaded
        // and no timer starts.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            keepCheckingV2 = true;
            return;
        }
        // Get the ad adapters list
        List<Yodo1MasAdapterBase> adaptersForBanner = Yodo1MasHelper.getInstance().getAdaptersForBanner();
        if (null == adaptersForBanner || adaptersForBanner.size() == 0) {
            limitAndDelayCallbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED,
                    -600001, "ad adapters is null");
            return;
        }
        // Keep only the adapters supporting the banner size
        List<Yodo1MasAdapterBase> bannerAdapterBases = Yodo1MasBannerUtil.filterByBannerSize(adaptersForBanner, bannerConfig.size);
        if (bannerAdapterBases.size() == 0) {
            limitAndDelayCallbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED,
                    -600203, "Unsupported banner size is used, please contact your CS");
            return;
        }
        // Keep only the adapters supporting multiple banners
        List<Yodo1MasBannerAdapterBase> multipleAdapters = Yodo1MasBannerUtil.filterByMultipleBannerSupport(bannerAdapterBases, bannerConfig);
        if (multipleAdapters.size() == 0) {
            limitAndDelayCallbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED,
                    -600204, "The ad configuration does not support multiple banners, please contact your CS");
            return;
        }

        // Reset and store this request's adapters
        bannerConfig.retryAttempt = 0;
        // retryAttempt is reset only after all checks pass, so repeated failing requests share one
        // backoff counter. The stored list is the one that loading, refreshing, dismissing and
        // destory all iterate.
        bannerConfig.bannerAdapters = multipleAdapters;
        existSet.add(bannerConfig);

        // The initial target price is the highest adapter price
        bannerConfig.targetPrice = Yodo1MasBannerUtil.getHighestPrice(multipleAdapters);
        Yodo1MasLog.d(TAG, "on loadBannerAd method: bannerConfig.targetPrice : " + bannerConfig.targetPrice);
        Yodo1MasLog.d(TAG, "start loadBannerAd exist instance:" + existSet.size());
        // Starts the first round on every adapter. No adapter is skipped, because none is on
        // screen yet.
        loadBannerAd_(bannerConfig, false);

        // The first refresh runs 30 s after the initial load and then every 30 s until destory
        // cancels the timer. A timer of an earlier load of this config is cancelled first.
        if (bannerConfig.timer != null) bannerConfig.timer.cancel();
        bannerConfig.timerTask = new MyTimerTask(bannerConfig);
        bannerConfig.timer = new Timer();
        // The task runs on the Timer's own thread; MyTimerTask moves the work onto the UI thread.
        bannerConfig.timer.schedule(bannerConfig.timerTask, REFRESH_TIMEOUT_MILLS, REFRESH_TIMEOUT_MILLS);

    }

    /**
     * Starts a load on each stored adapter. On timer rounds the adapter currently shown is skipped
     * so that its view stays in place while the others reload.
     */
    private void loadBannerAd_(Yodo1MasBannerConfig bannerConfig, boolean isFromTimeTask) {
        Yodo1MasLog.d(TAG, "loadBannerAd_: isFromTimeTask: " + isFromTimeTask);
        final List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null || bannerAdapters.size() == 0) {
            return;
        }

        // Local to this round. It holds the distinct non-shown adapters that failed, compared
        // against the full adapter count.
        final Set<Yodo1MasBannerAdapterBase> errorSet = new HashSet<>();
        for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapters) {
            if (isFromTimeTask) {
                if (bannerConfig.curShowBannerAdapter != null
                        && bannerConfig.curShowBannerAdapter.equals(bannerAdapter)) {
                    continue;
                }
            }

            bannerAdapter.loadBannerAdvert(bannerConfig, new Yodo1MasBannerAdapterBase.AdvertCallback() {
                @Override
                public void onAdvertEvent(Yodo1MasBannerAdapterBase adapter, Yodo1MasAdEvent event, Yodo1MasNetworkError networkError) {
                    // Every adapter event is sent to analytics before it is dispatched, whether or
                    // not that adapter is shown.
                    trackBannerEvent(bannerConfig, adapter, event.getCode(), bannerConfig.placement, event.getError(), networkError);

                    switch (event.getCode()) {
                        case Yodo1MasAdEvent.CODE_LOADED:
                            // Only a load from the adapter on screen reaches the listener here.
                            // The first loaded callback for a fresh banner comes from
                            // refreshBanner instead.
                            if (null != bannerConfig.curShowBannerAdapter && adapter.equals(bannerConfig.curShowBannerAdapter)) {
                                callbackWithEvent(bannerConfig, event);
                            }
                            break;
                        case Yodo1MasAdEvent.CODE_ERROR:
                        case Yodo1MasAdEvent.CODE_LOAD_FAILED:
                        case Yodo1MasAdEvent.CODE_OPEN_FAILED:
                            if (bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(adapter)) {
                                Yodo1MasError error = event.getError();
                                // For the shown adapter, a CODE_LOAD_FAILED or an error coded
                                // -600202 is reported as a load failure. A CODE_OPEN_FAILED or an
                                // error coded -600201 is reported as a CODE_ERROR, which
                                // callbackWithEvent maps to onBannerAdFailedToOpen.
                                if (event.getCode() == Yodo1MasAdEvent.CODE_LOAD_FAILED || (error != null && error.getCode() == -600202)) {
                                    callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, error);
                                }
                                if (event.getCode() == Yodo1MasAdEvent.CODE_OPEN_FAILED || (error != null && error.getCode() == -600201)) {
                                    callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_ERROR, error);
                                }
                            } else {
                                errorSet.add(adapter);
                                // With 3 adapters and none shown, the third distinct failure makes
                                // the set size 3, so one -600202 load failure is reported and the
                                // set is cleared. Once refreshAction is set, this report is
                                // suppressed.
                                if (errorSet.size() == bannerAdapters.size()
                                        && !bannerConfig.refreshAction) {
                                    callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED,
                                            -600202, "");
                                    errorSet.clear();
                                }
                            }
                            break;
                    }
                }
            }, new Yodo1MasBannerAdapterBase.AdvertAdapterCallback() {
                @Override
                public void onLoadFinished(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdapterBase bannerAdapter) {
                    // After the base handling, it checks whether this round has finished on every
                    // adapter, which can trigger the first refresh.
                    super.onLoadFinished(bannerConfig, bannerAdapter);

                    chekingAllAdvertAdapterState(bannerConfig, bannerAdapter);
                }
            });
        }
    }

    /**
     * Resets every recorded config on the UI thread. Timers keep running, but later rounds find an
     * empty adapter list.
     */
    public void resetAllYodo1MasBannerAdView(Activity activity, boolean isRemoveBannerView) {
        if (bannerConfigSet == null || bannerConfigSet.size() == 0) {
            return;
        }
        activity.runOnUiThread(() -> {
            for (Yodo1MasBannerConfig bannerConfig : bannerConfigSet) {
                resetYodo1MasBannerAdView(bannerConfig, isRemoveBannerView);
            }
        });
    }

    /**
     * Dismisses every adapter's ad, optionally empties the container, forgets the shown adapter
     * and clears the adapter list. loadBannerAd_ then does nothing until loadBannerAd stores a new
     * list.
     */
    private void resetYodo1MasBannerAdView(Yodo1MasBannerConfig bannerConfig, boolean removeBannerView) {
        if (null == bannerConfig) {
            return;
        }
        dismissBannerAdvertByConfig(bannerConfig, false);
        if (removeBannerView) {
            if (bannerConfig.bannerAdView != null) {
                bannerConfig.bannerAdView.removeAllViews();
            }
        }
        bannerConfig.curShowBannerAdapter = null;
        if (bannerConfig.bannerAdapters != null) {
            bannerConfig.bannerAdapters.clear();
        }
        // Clears the shown adapter, the price and the refresh mark so a later loadBannerAd starts
        // from scratch and shows what it loads.
        bannerConfig.targetPrice = 0.0;
        bannerConfig.refreshAction = false;
    }

    /**
     * With isShowing true, the adapter currently on screen keeps its ad and only the others are
     * dismissed. With false, all adapters are dismissed.
     */
    private void dismissBannerAdvertByConfig(Yodo1MasBannerConfig bannerConfig, boolean isShowing) {
        if (bannerConfig == null) {
            return;
        }
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null) {
            return;
        }
        for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapters) {
            if (isShowing && bannerConfig.curShowBannerAdapter != null
                    && bannerConfig.curShowBannerAdapter.equals(bannerAdapter)) {
                continue;
            }
            if (bannerAdapter == null) {
                continue;
            }
            bannerAdapter.dismissBannerAdvert(true);
        }
    }

    /**
     * Picks the best adapter with getBestSuitableAdapter and swaps its view in if it differs from
     * the one shown. For the first view, onBannerAdLoaded fires before the swap. If no adapter
     * qualifies, or the shown one is still best, the listener gets a -600202 load failure. That
     * also happens on a timer tick that keeps the same adapter.
     */
    private void refreshBanner(Yodo1MasBannerConfig bannerConfig) {
        boolean isRefresh = false;
        // This flag is set on the first refresh and cleared only when the banner is reset. Until
        // then, chekingAllAdvertAdapterState returns early and the all-adapters-failed callback is
        // suppressed, so later view swaps come only from the timer.
        bannerConfig.refreshAction = true;

        final List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null) {
            return;
        }
        Yodo1MasBannerAdapterBase highestBannerAdapter = Yodo1MasBannerUtil.getBestSuitableAdapter(bannerAdapters);
        Yodo1MasLog.d(TAG, "refreshBanner: bestSuitableAdapter: " + highestBannerAdapter);
        if (highestBannerAdapter != null) {
            if (!highestBannerAdapter.equals(bannerConfig.curShowBannerAdapter)) {
                isRefresh = true;
                if (null == bannerConfig.curShowBannerAdapter) {
                    callbackWithEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOADED);
                }
                handleBannerView(bannerConfig, highestBannerAdapter);
            }
        }

        if (!isRefresh) {
            callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, -600202, "");
        }

    }

    /**
     * Moves the adapter's view into the config's container. The view is first detached from any
     * old parent, because Android lets a View have only one parent and addView would throw
     * otherwise. It returns without change when the container or view is missing or the adapter is
     * already shown.
     */
    private void handleBannerView(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdapterBase bannerAdapter) {
        if (bannerConfig == null || bannerConfig.bannerAdView == null || bannerAdapter == null) {
            return;
        }
        if (bannerConfig.curShowBannerAdapter != null
                && bannerConfig.curShowBannerAdapter.equals(bannerAdapter)) {
            return;
        }

        View newBannerView = bannerAdapter.getBannerView();
        if (newBannerView == null) {
            return;
        }

        if (newBannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) newBannerView.getParent()).removeView(newBannerView);
        }

        Yodo1MasBannerAdView bannerAdView = bannerConfig.bannerAdView;
        bannerAdView.removeAllViews();

        // Sizes the view for the configured banner size using the current activity.
        newBannerView.setLayoutParams(Yodo1MasBannerUtil.getLayoutParamsByBannerSize(Yodo1MasHelper.getInstance().getCurrentActivity(), bannerConfig.size, newBannerView.getLayoutParams()));

        bannerAdView.addView(newBannerView);
        // onBannerAdOpened fires only for the first view ever placed, and only if the container is
        // visible; later swaps stay silent.
        if (null == bannerConfig.curShowBannerAdapter) {
            if (bannerAdView.getVisibility() == View.VISIBLE) {
                callbackWithEvent(bannerConfig, Yodo1MasAdEvent.CODE_OPENED);
            }
        }

        // Set only after the swap, so the null check above can tell the first show apart from
        // later ones.
        bannerConfig.curShowBannerAdapter = bannerAdapter;
        // curShowBannerAdapter is already this adapter, so trackBannerEvent treats the event as
        // shown and records a success impression.
        trackBannerEvent(bannerConfig, bannerAdapter, Yodo1MasAdEvent.CODE_LOADED, bannerConfig.placement, null, null);
    }

    /**
     * Runs after each adapter finishes loading, until the first refresh sets refreshAction. The
     * round counts as done only when every adapter is LOADED or FAILED. With 2 adapters, one
     * LOADED and one still loading, it waits; when the second ends in either state, refreshBanner
     * runs.
     */
    private void chekingAllAdvertAdapterState(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdapterBase bannerAdapter) {
        if (bannerConfig == null || bannerConfig.refreshAction) {
            return;
        }
        if (bannerAdapter != null) {
            Yodo1MasLog.d(TAG, "chekingAllAdvertAdapterState: bannerAdapter:" + bannerAdapter + " state:" + bannerAdapter.getAdvertAdapterState().name());
        }
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null) {
            return;
        }
        if (bannerAdapters.size() == 0) {
            return;
        }
        boolean isAllAdapterDone = true;
        for (Yodo1MasBannerAdapterBase bannerAdapterBase : bannerAdapters) {
            Yodo1MasBannerAdapterBase.AdvertAdapterState state = bannerAdapterBase.getAdvertAdapterState();
            if (state != Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED && state != Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED) {
                isAllAdapterDone = false;
                break;
            }
        }
        Yodo1MasLog.d(TAG, "chekingAllAdvertAdapterState: isAllAdapterDone:" + isAllAdapterDone);

        if (isAllAdapterDone) {
            refreshBanner(bannerConfig);
        }
    }

    /**
     * Reports a check failure after a backoff, at most 10 times per retryAttempt cycle. Attempt n
     * waits 2^min(5,n) seconds: 2, 4, 8, 16, 32, then 32 for each later attempt. Nothing is posted
     * without a listener, and the post goes through bannerAdView, which must be non-null.
     */
    private void limitAndDelayCallbackWithErrorEvent(final Yodo1MasBannerConfig bannerConfig, final int code, final int errorCode, final String errorMsg) {
        if (bannerConfig == null) {
            return;
        }
        if (bannerConfig.retryAttempt >= 10) {
            return;
        }
        if (bannerConfig.listener == null) {
            return;
        }
        bannerConfig.retryAttempt++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, bannerConfig.retryAttempt)));
        bannerConfig.bannerAdView.postDelayed(new Runnable() {
            @Override
            public void run() {
                callbackWithErrorEvent(bannerConfig, code, errorCode, errorMsg);
            }
        }, delayMillis);
    }

    /**
     * Wraps a code and message in a Yodo1MasError for the listener.
     */
    private void callbackWithErrorEvent(Yodo1MasBannerConfig bannerConfig, int code, int errorCode, String errorMsg) {
        Yodo1MasError error = new Yodo1MasError(errorCode, errorMsg);
        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(code, Yodo1Mas.AdType.Banner, error);
        callbackWithEvent(bannerConfig, adEvent);
    }

    private void callbackWithErrorEvent(Yodo1MasBannerConfig bannerConfig, int code, Yodo1MasError error) {
        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(code, Yodo1Mas.AdType.Banner, error);
        callbackWithEvent(bannerConfig, adEvent);
    }

    /**
     * Sends an event that carries no error, such as loaded, opened or closed.
     */
    private void callbackWithEvent(Yodo1MasBannerConfig bannerConfig, int code) {
        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(code, Yodo1Mas.AdType.Banner);
        callbackWithEvent(bannerConfig, adEvent);
    }

    /**
     * Maps event codes to listener methods; CODE_ERROR becomes onBannerAdFailedToOpen. Codes not
     * listed, and configs without a listener, are dropped.
     */
    private void callbackWithEvent(Yodo1MasBannerConfig bannerConfig, Yodo1MasAdEvent adEvent) {
        if (bannerConfig == null) {
            return;
        }
        if (bannerConfig.listener == null) {
            return;
        }
        Yodo1MasBannerAdListener listener = bannerConfig.listener;
        Yodo1MasBannerAdView bannerView = bannerConfig.bannerAdView;
        switch (adEvent.getCode()) {
            case Yodo1MasAdEvent.CODE_LOADED:
                listener.onBannerAdLoaded(bannerView);
                break;
            case Yodo1MasAdEvent.CODE_LOAD_FAILED:
                listener.onBannerAdFailedToLoad(bannerView, adEvent.getError());
                break;
            case Yodo1MasAdEvent.CODE_OPENED:
                listener.onBannerAdOpened(bannerView);
                break;
            case Yodo1MasAdEvent.CODE_ERROR:
                listener.onBannerAdFailedToOpen(bannerView, adEvent.getError());
                break;
            case Yodo1MasAdEvent.CODE_CLOSED:
                listener.onBannerAdClosed(bannerView);
                break;
        }
    }

    /**
     * Timer task for one config. It does nothing on a tick when there is no current activity, but
     * the timer keeps firing.
     */
    public class MyTimerTask extends TimerTask {
        private final Yodo1MasBannerConfig bannerConfig;

        public MyTimerTask(final Yodo1MasBannerConfig bannerAdConfig) {
            this.bannerConfig = bannerAdConfig;
        }

        @Override
        public void run() {
            Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // The order matters. It first shows the best result of the previous round,
                    // then dismisses every adapter except the one now shown, then reloads them for
                    // the next tick.
                    refreshBanner(bannerConfig);
                    dismissBannerAdvertByConfig(bannerConfig, true);
                    loadBannerAd_(bannerConfig, true);
                    Yodo1MasAdConfigCheckHelper.getInstance().checkTheNewAdConfig(activity, " banner");
                });
            }
        }
    }

    /**
     * Tears down one config. The timer is stopped first so that no tick reloads during teardown.
     * Then the container is detached and emptied, the listener gets onBannerAdClosed, and the
     * adapters are dismissed and cleared. bannerConfigSet is dereferenced, so a config must have
     * gone through loadBannerAd first.
     */
    public void destory(Yodo1MasBannerConfig bannerConfig) {
        Yodo1MasLog.d(TAG, "called mehtod destory");
        if (null != bannerConfig.timerTask) {
            bannerConfig.timerTask.cancel();
            bannerConfig.timerTask = null;
        }
        if (null != bannerConfig.timer){
            bannerConfig.timer.cancel();
            bannerConfig.timer = null;
        }
        Yodo1MasBannerAdView bannerAdView = bannerConfig.bannerAdView;
        if (bannerAdView != null && bannerAdView.getParent() != null && bannerAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
            bannerAdView.removeAllViews();
        }
        callbackWithEvent(bannerConfig, Yodo1MasAdEvent.CODE_CLOSED);
        bannerConfigSet.remove(bannerConfig);
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters != null){
            for (Yodo1MasBannerAdapterBase bannerAdapter: bannerAdapters){
                bannerAdapter.dismissBannerAdvert(true);
            }
            bannerConfig.bannerAdapters.clear();
        }
        existSet.remove(bannerConfig);

    }

    /**
     * Sends analytics for one adapter event; bannerAdapter must be non-null. A CODE_ERROR is
     * recorded only when its error code is -600201. A CODE_LOADED is recorded only for the adapter
     * on screen, so background loads in a round create no impression. Other codes send nothing.
     */
    private void trackBannerEvent(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdapterBase bannerAdapter, int code, String placement, Yodo1MasError error, Yodo1MasNetworkError networkError) {
        String adCode = bannerAdapter.advertCode;
        String adSdkVersion = bannerAdapter.sdkVersion;

        boolean isShowed = bannerConfig != null && bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(bannerAdapter);

        boolean isFailError = error != null && error.getCode() == -600201;

        Map<String, Object> dataMap = new HashMap<>();
        switch (code) {
            case Yodo1MasAdEvent.CODE_ERROR:
                if(isFailError){
                    dataMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
                    // Network error details are added only when present and non-empty.
                    if (networkError != null && !TextUtils.isEmpty(networkError.getDisplayErrorCode())) {
                        dataMap.put("adErrorCode", networkError.getDisplayErrorCode());
                    }
                    if (networkError != null && !TextUtils.isEmpty(networkError.getDisplayErrorMessage())) {
                        dataMap.put("adErrorMessage", networkError.getDisplayErrorMessage());
                    }
                    Yodo1MasDataAnalytics.trackAdImpression(adCode, adSdkVersion, Yodo1Mas.AdType.Banner, placement, dataMap);
                }

                break;
            case Yodo1MasAdEvent.CODE_CLOSED:
                dataMap.put("adClose", true);
                Yodo1MasDataAnalytics.trackAdImpression(adCode, adSdkVersion, Yodo1Mas.AdType.Banner, placement, dataMap);
                break;
            case Yodo1MasAdEvent.CODE_LOADED:
                if (isShowed) {
                    dataMap.put("adResult", "success");
                    Yodo1MasDataAnalytics.trackAdImpression(adCode, adSdkVersion, Yodo1Mas.AdType.Banner, placement, dataMap);
                }
                break;
        }

    }
}
