/*
 * Loads and shows an AdMob rewarded ad and reports results through the base class callbacks. A
 * load starts only with a non-empty unit id and no load already running. On success the callback
 * attaches the show callback, stores the ad and fills the inherited source name, unit ids and
 * request result before calling callbackLoad. A show happens only when both the ad and the base
 * state say loaded, and the reward listener passed to show reports each earned reward.
 */
package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;

/**
 * AdMob rewarded adapter. Each successful load replaces rewardedAd with the returned ad object.
 */
public class Yodo1MasAdMobRewardAdapter extends Yodo1MasRewardAdapterBase {
    private RewardedAd rewardedAd;

    /**
     * Reused by every loaded ad; its log lines read rewardedAd, which onAdLoaded sets before any
     * show.
     */
    private final FullScreenContentCallback rewardShowListener = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            callbackClick();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onAdShowedFullScreenContent", "reward", rewardedAd.getAdUnitId(), adSource));
            callbackOpen();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onAdDismissedFullScreenContent", "reward", rewardedAd.getAdUnitId(), adSource));
            callbackClose();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToShowFullScreenContent", "reward", adError);
            Yodo1MasLog.d(TAG, message);
            // No request result on a show failure; -600201 marks show errors and -600202 marks
            // load errors.
            callbackError(new Yodo1MasError(-600201, TAG + ":{" + message + "}"), adError.getCode(), adError.getMessage(), null);
        }
    };

    private final RewardedAdLoadCallback rewardLoadListener = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToLoad", "reward", adError);
            Yodo1MasLog.d(TAG, message);
            // Kept in the inherited adRequestResult as well as passed on, replacing the previous
            // load's result.
            adRequestResult = Yodo1MasAdMobUtils.getAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, adSource, getAdUnitId(),
                    false, getAdLoadDuration(), "" + adError.getCode(), adError.getMessage());
            callbackError(new Yodo1MasError(-600202, TAG + ":{" + message + "}"), adError.getCode(), adError.getMessage(), adRequestResult);
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            // Attached before the ad is stored or reported, so a show right after callbackLoad
            // already reports back here.
            ad.setFullScreenContentCallback(rewardShowListener);
            rewardedAd = ad;
            adSource = Yodo1MasAdMobUtils.getAdSourceName(ad.getResponseInfo());
            // The AdMob unit that served the ad. The next line stores the filling source's own
            // instance id, or "" when none is named.
            adNetworkUnitId = ad.getAdUnitId();
            // Yodo1MasAdMobRewardAdapter.this is needed because plain this here is the anonymous
            // callback; the helper logs the adapter's class name.
            adSourceUnitId = Yodo1MasAdMobUtils.getAdSourceUnitId(ad.getResponseInfo(), Yodo1MasAdMobRewardAdapter.this);
            Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onAdLoaded", "reward", ad.getAdUnitId(), adSource));
            adRequestResult = Yodo1MasAdMobUtils.getAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, adSource, ad.getAdUnitId(),
                    true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }
    };

    public Yodo1MasAdMobRewardAdapter(Yodo1MasAdapterBase.AdId adConfig) {
        super(adConfig);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Needs both the stored RewardedAd and the base class state to report loaded.
        return rewardedAd != null && super.isRewardAdLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);
        String adUnitId = getAdUnitId();
        // An empty unit id or a running load returns early, after the base class load has already
        // run.
        if (TextUtils.isEmpty(adUnitId) || rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) return;

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        // Marked LOADING before the request so repeat calls are turned away. The start time is
        // stamped just before the request goes out.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        RewardedAd.load(activity, adUnitId, Yodo1MasAdMobAdapter.buildRequest(), rewardLoadListener);
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            // The SDK calls this listener when the user earns the reward. The lambda does not read
            // the reward item, so callbackEarned carries no amount or type.
            rewardedAd.show(activity, item -> {
                Yodo1MasLog.d(TAG, Yodo1MasAdMobUtils.getFormatString("onUserEarnedReward", "reward", rewardedAd.getAdUnitId(), adSource));
                callbackEarned();
            });
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this, isRewardAdLoaded is false until a later load succeeds.
        rewardedAd = null;
    }
}
