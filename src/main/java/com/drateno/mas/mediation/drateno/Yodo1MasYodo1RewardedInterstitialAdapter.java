/*
 * Serves the house full-screen ad as a rewarded interstitial through one Yodo1InterAdView, which
 * is made on the first load and reused afterwards. Load, show, close and click events come back
 * through rewardedInterstitialListener. They go to the base class callbacks without any request
 * result info. A close reports the reward before the close.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1InterAdView;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.util.List;

/**
 * Rewarded-interstitial adapter of the house network: the full-screen house ad, whose reward is
 * earned when the player closes it after it was shown.
 */
public class Yodo1MasYodo1RewardedInterstitialAdapter extends Yodo1MasRewardedInterstitialAdapterBase {
    private Yodo1InterAdView rewardedInterstitialAd;

    public Yodo1MasYodo1RewardedInterstitialAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isRewardedInterstitialAdLoaded() {
        // Needs the view as well as the base class's loaded state, so it is false after destroy
        // until a new load.
        return rewardedInterstitialAd != null && super.isRewardedInterstitialAdLoaded();
    }

    @Override
    public void loadRewardedInterstitialAdvert(Activity activity) {
        super.loadRewardedInterstitialAdvert(activity);
        // If rewarded interstitials are not configured, the load stops here and no callback
        // follows.
        if (!Yodo1MasHelper.getInstance().isAdsConfigured(Yodo1Mas.AdType.RewardedInterstitial))
            return;

        // A load already in progress is left to finish, and this call is dropped.
        if (rewardedInterstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardedInterstitialAdvert, loading rewardedInterstitial ad...");
        rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        if (rewardedInterstitialAd == null) {
            rewardedInterstitialAd = new Yodo1InterAdView(activity);
            // The listener is set once along with the view, and later loads reuse both.
            rewardedInterstitialAd.setOnYodo1AdsCallback(rewardedInterstitialListener);
        }

        // The answer is posted to the main loop and succeeds when the activity is neither
        // finishing nor destroyed.
        rewardedInterstitialAd.loadAds(activity);
    }

    @Override
    public void showRewardedInterstitialAdvertFromActivity(Activity activity) {
        super.showRewardedInterstitialAdvertFromActivity(activity);
        // A show before a successful load does nothing and reports nothing.
        if (isRewardedInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardedInterstitialAdvert, show rewardedInterstitial ad...");
            rewardedInterstitialAd.showYodo1Ads(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardedInterstitialAd != null) {
            // Detaches the view from its parent so that a shown ad is taken off the screen.
            rewardedInterstitialAd.removeYodo1Ads();
        }
        rewardedInterstitialAd = null;
    }

    private final Yodo1InterAdView.OnYodo1AdsCallBack rewardedInterstitialListener = new Yodo1InterAdView.OnYodo1AdsCallBack() {

        @Override
        public void onAdLoadSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdLoadSuccess, rewardedInterstitial: ");
            callbackLoad();
        }

        @Override
        public void onAdLoadFailed() {
            Yodo1MasLog.d(TAG, "method: onAdLoadFailed, rewardedInterstitial: ");
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + "method: onAdLoadFailed, rewardedInterstitial: " + "}");
            // The code 0 and this message are passed with the -600202 error to the base class.
            callbackError(error, 0, "method: onAdLoadFailed, rewardedInterstitial: ");
        }

        @Override
        public void onAdShowSuccess() {
            Yodo1MasLog.d(TAG, "method: onAdShowSuccess, rewardedInterstitial: ");
            callbackOpen();
        }

        @Override
        public void onAdClose() {
            Yodo1MasLog.d(TAG, "method: onAdClose, rewardedInterstitial: ");
            // Every close earns the reward, and the reward is reported before the close.
            callbackEarned();
            callbackClose();
        }

        @Override
        public void onAdClick() {
            Yodo1MasLog.d(TAG, "method: onAdClick, rewardedInterstitial: ");
            callbackClick();
        }
    };
}
