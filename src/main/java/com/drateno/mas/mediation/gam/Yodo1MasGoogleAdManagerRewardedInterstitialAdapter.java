/*
 * Loads and shows an Ad Manager rewarded interstitial through the Google Mobile Ads SDK and passes
 * its events to the base adapter. The load callback stores the loaded ad, attaches the full-screen
 * callback to it and records the ad source. Show then passes the earned-reward listener, which
 * only raises the isRewarded flag. The full-screen callback reports open, click and show failure
 * as they happen, but holds the reward until dismissal, where earned is reported before close. The
 * three listeners, destroy and show all read rewardedInterstitialAd.
 */
package com.drateno.mas.mediation.gam;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.admob.Yodo1MasAdMobAdapter;
import com.drateno.mas.mediation.admob.Yodo1MasAdMobUtils;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.util.List;

public class Yodo1MasGoogleAdManagerRewardedInterstitialAdapter extends Yodo1MasRewardedInterstitialAdapterBase {
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Set when the SDK grants the reward during display, and cleared once that reward is reported
     * at dismissal.
     */
    private boolean isRewarded;
    private final FullScreenContentCallback rewardedInterstitialShowListener = new FullScreenContentCallback() {
        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Reads the unit id from the stored ad, which onAdLoaded sets before the ad can be
            // shown.
            String message = Yodo1MasAdMobUtils.getFormatString("onAdShowedFullScreenContent", "rewardedInterstitial", rewardedInterstitialAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }

        @Override
        public void onAdClicked() {
            callbackClick();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            String message = Yodo1MasAdMobUtils.getFormatString("onAdDismissedFullScreenContent", "rewardedInterstitial", rewardedInterstitialAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
            // Reporting the reward here keeps earned before close for each show, and clearing the
            // flag stops a later show that grants no reward from reporting it again.
            if (isRewarded) {
                callbackEarned();
                isRewarded = false;
            }
            callbackClose();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToShowFullScreenContent", "rewardedInterstitial", adError);
            Yodo1MasLog.d(TAG, message);
            // Show failures use code -600201 and load failures -600202; both also pass the SDK's
            // own code and message.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackError(error, adError.getCode(), adError.getMessage());
        }
    };
    private final RewardedInterstitialAdLoadCallback rewardedInterstitialLoadListener = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
            super.onAdLoaded(rewardedInterstitialAd);
            // The callback is attached as soon as the ad arrives, before it is stored or can be
            // shown, so every display event of this ad reaches the listener above.
            rewardedInterstitialAd.setFullScreenContentCallback(rewardedInterstitialShowListener);
            // The parameter shadows the field, so the outer instance is named explicitly to store
            // the ad.
            Yodo1MasGoogleAdManagerRewardedInterstitialAdapter.this.rewardedInterstitialAd = rewardedInterstitialAd;
            // The source name from the response info is kept for the log lines of later display
            // events.
            adSource = Yodo1MasAdMobUtils.getAdSourceName(rewardedInterstitialAd.getResponseInfo());
            String message = Yodo1MasAdMobUtils.getFormatString("onAdLoaded", "rewardedInterstitial", rewardedInterstitialAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
            callbackLoad();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            String message = Yodo1MasAdMobUtils.getAdErrorFormatString("onAdFailedToLoad", "rewardedInterstitial", loadAdError);
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError loadError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callbackError(loadError, loadAdError.getCode(), loadAdError.getMessage());
        }
    };
    private final OnUserEarnedRewardListener userEarnedRewardedInterstitialListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem item) {
            String message = Yodo1MasAdMobUtils.getFormatString("onUserEarnedReward", "rewardedInterstitial", rewardedInterstitialAd.getAdUnitId(), adSource);
            Yodo1MasLog.d(TAG, message);
            // Only sets the flag; the earned callback waits until the ad is dismissed.
            isRewarded = true;
        }
    };

    public Yodo1MasGoogleAdManagerRewardedInterstitialAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardedInterstitialAd != null) {
            // Dropping the reference makes isRewardedInterstitialAdLoaded return false until the
            // next successful load.
            rewardedInterstitialAd = null;
        }
    }

    @Override
    public boolean isRewardedInterstitialAdLoaded() {
        // Both a stored ad and the base class's loaded check must hold.
        return rewardedInterstitialAd != null && super.isRewardedInterstitialAdLoaded();
    }

    @Override
    public void loadRewardedInterstitialAdvert(Activity activity) {
        super.loadRewardedInterstitialAdvert(activity);
        String adUnitId = getAdUnitId(false);
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // A second call during a pending load is ignored, so only one request is outstanding at a
        // time.
        if (rewardedInterstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadRewardedInterstitialAdvert, loading RewardedInterstitial ad...");
        rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // The result arrives later in rewardedInterstitialLoadListener; the request comes from the
        // AdMob adapter's buildRequest.
        RewardedInterstitialAd.load(activity, adUnitId, Yodo1MasAdMobAdapter.buildRequest(), rewardedInterstitialLoadListener);
    }

    @Override
    public void showRewardedInterstitialAdvertFromActivity(Activity activity) {
        super.showRewardedInterstitialAdvertFromActivity(activity);
        if (isRewardedInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardedInterstitialAdvert, show rewardedinterstitial ad...");
            // The earned listener is handed over on each show, and this is the only place
            // onUserEarnedReward is connected to the ad.
            rewardedInterstitialAd.show(activity, userEarnedRewardedInterstitialListener);
        }
    }
}
