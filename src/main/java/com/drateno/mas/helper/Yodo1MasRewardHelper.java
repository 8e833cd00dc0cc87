/*
 * Singleton that connects the shared Yodo1MasRewardAd to the game's Yodo1Mas.RewardListener. Load,
 * show and isAdLoaded pass straight through to the ad. Each callback wraps its event in a
 * Yodo1MasAdEvent tagged AdType.Reward, and skips forwarding when no listener is set. A load
 * failure, open failure or close then schedules a delayed reload on the main thread.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;

/**
 * The legacy rewarded-ad API: drives the shared Yodo1MasRewardAd, turns its events into
 * Yodo1MasAdEvents for Yodo1Mas.RewardListener, and loads the next ad after a close or a failure.
 */
public class Yodo1MasRewardHelper implements Yodo1MasRewardAdListener {

    private final Yodo1MasRewardAd ad = Yodo1MasRewardAd.getInstance();
    /**
     * Main-looper handler, so the delayed reload always runs on the UI thread whatever thread the
     * callback came from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While null, events are dropped but the reloads still happen.
     */
    private Yodo1Mas.RewardListener rewardListener;

    public static Yodo1MasRewardHelper getInstance() {
        return HelperHolder.helper;
    }

    private static final class HelperHolder {
        static final Yodo1MasRewardHelper helper = new Yodo1MasRewardHelper();
    }

    public void setRewardListener(Yodo1Mas.RewardListener adListener) {
        this.rewardListener = adListener;
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public void loadAd(Activity activity) {
        ad.loadAd(activity);
    }

    /**
     * Each call posts its own runnable, and none are cancelled. The old ad is destroyed first,
     * then a new one loads for Yodo1MasHelper's current activity.
     */
    private void loadNextAd(long delayMillis) {
        handler.postDelayed(() -> {
            ad.destroy();
            ad.loadAd(Yodo1MasHelper.getInstance().getCurrentActivity());
        }, delayMillis);
    }

    public void showAd(Activity activity) {
        ad.showAd(activity);
    }

    public void showAd(Activity activity, String placement) {
        ad.showAd(activity, placement);
    }

    /**
     * A successful load has no legacy event, so nothing is forwarded.
     */
    @Override
    public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
    }

    @Override
    public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError error) {
        if (rewardListener != null) {
            rewardListener.onAdError(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Reward, error), error);
        }
        // 1000 * 10 = 10000 ms, a longer wait than the 1000 ms used after a close or failed open.
        loadNextAd(1000 * 10);
    }

    @Override
    public void onRewardAdOpened(Yodo1MasRewardAd ad) {
        if (rewardListener != null) {
            rewardListener.onAdOpened(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward));
        }
    }

    @Override
    public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError error) {
        if (rewardListener != null) {
            rewardListener.onAdError(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Reward, error), error);
        }
        loadNextAd(1000);
    }

    @Override
    public void onRewardAdClosed(Yodo1MasRewardAd ad) {
        if (rewardListener != null) {
            rewardListener.onAdClosed(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward));
        }
        loadNextAd(1000);
    }

    @Override
    public void onRewardAdEarned(Yodo1MasRewardAd ad) {
        if (rewardListener != null) {
            rewardListener.onAdvertRewardEarned(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward));
        }
    }
}
