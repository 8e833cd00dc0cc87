/*
 * Adapts an AppLovin MAX rewarded ad to the rewarded-ad base class. loadRewardAdvert gets the
 * MaxRewardedAd for the configured unit, attaches the shared listener and any revenue listener,
 * and starts a load. MAX lifecycle events come back through rewardListener, which records the
 * serving network in adSource and forwards each event as callbackLoad, callbackError,
 * callbackOpen, callbackClose, callbackClick or callbackEarned. On the first eligible load only,
 * an Amazon video bid is requested first, and its response or error is handed to MAX as a local
 * extra before loading. showRewardAdvertFromActivity shows only a ready ad, and destroy releases
 * the MAX instance.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasSystemUtil;

public class Yodo1MasAppLovinMaxRewardAdapter extends Yodo1MasRewardAdapterBase {
    /**
     * Replaced on every load that passes the guards; null before the first load and after destroy,
     * and isRewardAdLoaded treats null as not ready.
     */
    private MaxRewardedAd rewardAd;
    /**
     * Attached only inside loadRewardAdvert, so setting it after a load takes effect from the next
     * load.
     */
    private MaxAdRevenueListener revenueListener;
    /**
     * Read at display time, so it can be set at any point before an ad is shown; null skips the
     * record.
     */
    private Yodo1MasMaxAdRecordListener adRecordListener;

    /**
     * Cleared the first time the Amazon bid path runs, so every later load calls MAX directly; it
     * stays true if the Amazon conditions fail on a load.
     */
    private boolean isFirstLoad = true;
    public Yodo1MasAppLovinMaxRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    /**
     * One listener instance, reused for every MaxRewardedAd this adapter obtains.
     */
    private final MaxRewardedAdListener rewardListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            String msg = "method: onAdLoaded, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, msg);
            adSource = ad.getNetworkName();
            // A success result carries the MAX waterfall and the time since adLoadStartTimeStamp,
            // with both error fields null.
            Yodo1MasAdRequestResultInfo yodo1MasAdRequestResultInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode, ad.getAdUnitId(),
                    true, getAdLoadDuration(),ad.getWaterfall(), null, null);
            callbackLoad(yodo1MasAdRequestResultInfo);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            String msg = "method: onAdLoadFailed, reward" + ", AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, msg);
            // -600202 marks a load failure here, while a display failure below uses -600201.
            Yodo1MasError errorInfo = new Yodo1MasError(-600202, TAG + ":" + "{" + msg + "}");
            Yodo1MasAdRequestResultInfo yodo1MasAdRequestResultInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode, adUnitId,
                    false, getAdLoadDuration(),error.getWaterfall(), error.getCode()+"",error.getMessage());
            // Both the wrapped error and the raw MAX code and message are passed on, alongside the
            // failed request result.
            callbackError(errorInfo, error.getCode(), error.getMessage(), yodo1MasAdRequestResultInfo);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            String msg = "method: onAdDisplayed, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, msg);
            adSource = ad.getNetworkName();
            // The open event goes to the base class before the optional record listener sees the
            // ad.
            callbackOpen();
            if (adRecordListener != null) {
                adRecordListener.onAdDisplayed(Yodo1Mas.AdType.Reward, ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            String msg = "method: onAdDisplayFailed, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, msg);
            Yodo1MasError errorInfo = new Yodo1MasError(-600201, TAG + ":" + "{" + msg + "}");
            // No request result is built for a display failure, since it is not tied to a load
            // request.
            callbackError(errorInfo, error.getCode(), error.getMessage(), null);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            String msg = "method: onAdHidden, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, msg);
            adSource = ad.getNetworkName();
            callbackClose();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            String msg = "method: onAdClicked, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, msg);
            adSource = ad.getNetworkName();
            callbackClick();
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            String msg = "method: onRewardedVideoStarted, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            // Start and completion are only logged; the reward is reported solely from
            // onUserRewarded.
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            String msg = "method: onRewardedVideoCompleted, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, msg);
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            String msg = "method: onUserRewarded, reward" + ", AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, msg);
            adSource = ad.getNetworkName();
            callbackEarned();
        }
    };

    @Override
    public boolean isRewardAdLoaded() {
        // Needs both an instance and MAX reporting it ready; a loaded-then-destroyed adapter
        // reports false.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);

        Yodo1MasAdapterBase.AdId adId = getAdId();

        // A missing or empty ad id ends the call silently, before rewardStatus changes and with no
        // load or error callback.
        if (adId == null || TextUtils.isEmpty(adId.adId)) {
            return;
        }

        String adUnitId = adId.adId;

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Skips the call while a load is in progress, so overlapping calls start only one request.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        // The listener is set again on every load, so the returned instance always reports to this
        // adapter's rewardListener.
        rewardAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardAd.setListener(rewardListener);
        if (revenueListener != null) {
            rewardAd.setRevenueListener(revenueListener);
        }

        // Set before the optional Amazon bid, so the reported load duration includes the bid time.
        adLoadStartTimeStamp = System.currentTimeMillis();

        // Amazon bid integration: request an Amazon bid once before the first MAX load
        String amazonSlotId = Yodo1MasAppLovinMaxUtil.getAmazonUnitId(adId);
        // Example: the first call with a non-empty slot and an initialised Amazon SDK takes the
        // bid path and clears isFirstLoad; a second call then goes straight to loadAd.
        if (isFirstLoad && !TextUtils.isEmpty(amazonSlotId) && AdRegistration.isInitialized()){
            isFirstLoad = false;
            loadAmazonAdfirst(activity , amazonSlotId , rewardAd);
        }else{
            rewardAd.loadAd();
        }
    }

    /**
     * Requests one Amazon video bid and then loads MAX whether the bid succeeds or fails; the
     * parameter shadows the field, so the captured instance is the one passed in even if the field
     * changes before the callback.
     */
    private void loadAmazonAdfirst(Activity activity , String slotId , MaxRewardedAd rewardAd) {

        DTBAdRequest loader = new DTBAdRequest();
        DTBAdSize.DTBVideo sizePortrait = new DTBAdSize.DTBVideo(320, 480, slotId);
        DTBAdSize sizeLandscape = new DTBAdSize.DTBVideo(480, 320, slotId);
        // Landscape requests 480x320; any other orientation value requests 320x480.
        loader.setSizes(Yodo1MasSystemUtil.getCurOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE ? sizeLandscape : sizePortrait);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                // Failure and success use different extra keys, so MAX receives either the error
                // or the response, never both.
                rewardAd.setLocalExtraParameter("amazon_ad_error",adError);
                rewardAd.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                rewardAd.setLocalExtraParameter("amazon_ad_response",dtbAdResponse);
                rewardAd.loadAd();
            }
        });
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // A call without a ready ad returns silently with no error callback.
        if (!isRewardAdLoaded()) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");

        // The placement name is passed only when one is set; otherwise the plain show call is
        // used.
        if (!TextUtils.isEmpty(rewardPlacement)) {
            rewardAd.showAd(rewardPlacement);
        } else {
            rewardAd.showAd();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        // Set to null even when it already was, so isRewardAdLoaded reports false after destroy.
        rewardAd = null;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdRecordListener(Yodo1MasMaxAdRecordListener listener) {
        this.adRecordListener = listener;
    }
}
