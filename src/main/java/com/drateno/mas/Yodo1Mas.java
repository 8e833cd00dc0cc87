/*
 * Holds the single SDK object that games call. Legacy init loads rewarded and interstitial ads
 * itself once init succeeds; new-API init leaves loading to the game. Privacy flags, the build
 * config, listeners and rewarded and interstitial calls are forwarded to the helper singletons.
 * This class owns only the legacy banner: one lazily created Yodo1MasBannerAdView, a loaded flag
 * set by its own listener, and the game's BannerListener, which receives that banner's errors,
 * opens and closes.
 */
package com.drateno.mas;

import android.app.Activity;
import android.content.Intent;

import com.drateno.mas.banner.Yodo1MasBanner;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.debugger.main.Yodo1MasDebuggerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasInterstitialHelper;
import com.drateno.mas.helper.Yodo1MasRewardHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reportad.Yodo1MasAdReportDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point: init, privacy settings, the build config and the legacy (pre-V2) ad
 * calls. The work is done by Yodo1MasHelper and the per-format helpers.
 */
public class Yodo1Mas {

    /**
     * getValue returns a fixed number that differs from the ordinal; for example, Reward gives 1
     * while its ordinal() is 0.
     */
    public enum AdType {
        Reward(1),
        Interstitial(2),
        Banner(3),
        Native(4),
        RewardedInterstitial(5),
        AppOpen(6);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * In legacy init, success is forwarded only after rewarded and interstitial loading has been
     * started.
     */
    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(Yodo1MasError error);
    }

    public interface AppStatusListener {
        void onApplicationEnterForeground();
    }

    public interface RewardListener {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);

        void onAdvertRewardEarned(Yodo1MasAdEvent event);

        void onAdClosed(Yodo1MasAdEvent event);
    }

    public interface InterstitialListener {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);

        void onAdClosed(Yodo1MasAdEvent event);
    }

    public interface BannerListener {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);

        void onAdClosed(Yodo1MasAdEvent event);
    }

    /**
     * Lazy holder: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once, even across threads.
     */
    private static final class HelperHolder {
        static final Yodo1Mas instance = new Yodo1Mas();
    }

    public static Yodo1Mas getInstance() {
        return HelperHolder.instance;
    }

    private Yodo1Mas() {
    }

    /**
     * Read by legacyBannerListener each time an event arrives, so it can be set or replaced at any
     * time; while it is null, banner events are dropped.
     */
    private BannerListener bannerListener;
    /**
     * Null until the first show, and null again after a destroying dismiss.
     */
    private Yodo1MasBannerAdView bannerAdView;
    /**
     * Set by onBannerAdLoaded and cleared only by a destroying dismiss, so a banner that was
     * removed but kept still counts as loaded.
     */
    private boolean bannerLoaded;

    /**
     * Legacy init: the SDK loads the rewarded and interstitial ads itself once it is ready and
     * reports them through the Reward and Interstitial listeners.
     */
    public void init(Activity activity, String appKey, InitListener listener) {
        // The mode is recorded on the shared helper before its init runs. initMas sets the same
        // flag to true, so the last init call made decides the mode.
        Yodo1MasHelper.getInstance().isUseNewApi = false;
        Yodo1MasHelper.getInstance().init(activity, appKey, new InitListener() {
            @Override
            public void onMasInitSuccessful() {
                // Loading starts before the game's success callback runs. A null listener is
                // allowed here.
                Yodo1MasRewardHelper.getInstance().loadAd(activity);
                Yodo1MasInterstitialHelper.getInstance().loadAd(activity);
                if (listener != null) listener.onMasInitSuccessful();
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                if (listener != null) listener.onMasInitFailed(error);
            }
        });
    }

    /**
     * New-API init: the game loads each ad itself through the ad objects.
     */
    public void initMas(Activity activity, String appKey, InitListener listener) {
        Yodo1MasHelper.getInstance().isUseNewApi = true;
        Yodo1MasHelper.getInstance().init(activity, appKey, listener);
    }

    public void setAppStatusListener(AppStatusListener listener) {
        Yodo1MasHelper.getInstance().setAppStatusListener(listener);
    }

    public void setRewardListener(RewardListener listener) {
        Yodo1MasRewardHelper.getInstance().setRewardListener(listener);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        Yodo1MasInterstitialHelper.getInstance().setInterstitialListener(listener);
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public void showPopupToReportAd(Activity activity) {
        // The report dialog is built on the UI thread, because runOnUiThread posts it there
        // whatever thread calls this.
        activity.runOnUiThread(() -> Yodo1MasAdReportDialogHelper.getInstance().showPopupToReportAd(activity));
    }

    public void showDebugger(Activity activity) {
        activity.startActivity(new Intent(activity, Yodo1MasDebuggerActivity.class));
    }

    public void setGDPR(boolean isGDPRUserConsent) {
        Yodo1MasHelper.getInstance().setGDPR(isGDPRUserConsent);
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasHelper.getInstance().isGDPRUserConsent();
    }

    public void setPersonalizedState(boolean state) {
        Yodo1MasHelper.getInstance().setPersonalizedState(state);
    }

    public void setCOPPA(boolean isAgeRestrictedUser) {
        Yodo1MasHelper.getInstance().setCOPPA(isAgeRestrictedUser);
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
    }

    public void setCCPA(boolean isDoNotSell) {
        Yodo1MasHelper.getInstance().setCCPA(isDoNotSell);
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasHelper.getInstance().isCCPADoNotSell();
    }

    public int getUserAge() {
        return Yodo1MasHelper.getInstance().getUserAge();
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
        Yodo1MasHelper.getInstance().setAdBuildConfig(config);
    }

    public boolean isRewardedAdLoaded() {
        return Yodo1MasRewardHelper.getInstance().isAdLoaded();
    }

    public void showRewardedAd(Activity activity) {
        Yodo1MasRewardHelper.getInstance().showAd(activity);
    }

    public void showRewardedAd(Activity activity, String placement) {
        Yodo1MasRewardHelper.getInstance().showAd(activity, placement);
    }

    public boolean isInterstitialAdLoaded() {
        return Yodo1MasInterstitialHelper.getInstance().isAdLoaded();
    }

    public void showInterstitialAd(Activity activity) {
        Yodo1MasInterstitialHelper.getInstance().showAd(activity);
    }

    public void showInterstitialAd(Activity activity, String placement) {
        Yodo1MasInterstitialHelper.getInstance().showAd(activity, placement);
    }

    //--------------------------------------------- legacy banner ---------------------------------------------

    public boolean isBannerAdLoaded() {
        // Needs both a view and a completed load. For example, after dismissBannerAd(true) this
        // stays false until a new view reports a load.
        return bannerAdView != null && bannerLoaded;
    }

    public void showBannerAd(Activity activity) {
        // The default align 34 and a 0,0 offset are passed through unchanged; the other short
        // overloads fill their missing values the same way.
        showBannerAd(activity, null, 34, 0, 0);
    }

    public void showBannerAd(Activity activity, String placement) {
        showBannerAd(activity, placement, 34, 0, 0);
    }

    public void showBannerAd(Activity activity, int align) {
        showBannerAd(activity, null, align, 0, 0);
    }

    public void showBannerAd(Activity activity, int align, int xInPixels, int yInPixels) {
        showBannerAd(activity, null, align, xInPixels, yInPixels);
    }

    /**
     * The one legacy banner is created and loaded on the first show; each show places it again at
     * the given align and offset.
     */
    public void showBannerAd(Activity activity, String placement, int align, int xInPixels, int yInPixels) {
        // The first show creates the view, wires it and starts loading, then places it in the same
        // call.
        if (bannerAdView == null) {
            bannerAdView = new Yodo1MasBannerAdView(activity);
            bannerAdView.setAdListener(legacyBannerListener);
            // On creation the placement is set even when null. Later shows replace it only with a
            // non-null placement, so the short overloads keep the earlier one.
            bannerAdView.setAdPlacement(placement);
            bannerAdView.loadAd();
        } else if (placement != null) {
            bannerAdView.setAdPlacement(placement);
        }
        // Align and offset reach Yodo1MasBanner as JSON, with the offset as one "x,y" string; for
        // example, xInPixels 10 and yInPixels -20 give "10,-20".
        JSONObject params = new JSONObject();
        try {
            params.put(Yodo1MasAdapterBase.KEY_ARGUMENT_BANNER_ALIGN, align);
            params.put(Yodo1MasAdapterBase.KEY_ARGUMENT_BANNER_OFFSET, xInPixels + "," + yInPixels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each show places the same view again, so a changed align or offset moves the existing
        // banner.
        Yodo1MasBanner.showBanner(activity, bannerAdView, params);
    }

    public void dismissBannerAd() {
        dismissBannerAd(false);
    }

    /**
     * Takes the legacy banner off the screen; with destroy it is also released, and the next show
     * loads a new one.
     */
    public void dismissBannerAd(boolean destroy) {
        // Nothing to do before the first show or after a destroy.
        if (bannerAdView == null) return;
        // Without destroy, the view, its placement and the loaded flag all stay, so the next show
        // puts the banner back without a new load.
        Yodo1MasBanner.removeBanner(bannerAdView);
        if (destroy) {
            bannerAdView.destroy();
            // Clearing both makes the next showBannerAd create and load a fresh banner.
            bannerAdView = null;
            bannerLoaded = false;
        }
    }

    /**
     * Bridges the view's callbacks to the legacy BannerListener, wrapping each in a
     * Yodo1MasAdEvent tagged AdType.Banner. A successful load only sets bannerLoaded and is not
     * reported to the game.
     */
    private final Yodo1MasBannerAdListener legacyBannerListener = new Yodo1MasBannerAdListener() {
        @Override
        public void onBannerAdLoaded(Yodo1MasBannerAdView bannerAdView) {
            bannerLoaded = true;
        }

        @Override
        public void onBannerAdFailedToLoad(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
            // Load failures and open failures both reach the game as onAdError, with a CODE_ERROR
            // event that carries the error.
            if (bannerListener != null) {
                bannerListener.onAdError(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, AdType.Banner, error), error);
            }
        }

        @Override
        public void onBannerAdOpened(Yodo1MasBannerAdView bannerAdView) {
            if (bannerListener != null) {
                bannerListener.onAdOpened(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, AdType.Banner));
            }
        }

        @Override
        public void onBannerAdFailedToOpen(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
            if (bannerListener != null) {
                bannerListener.onAdError(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, AdType.Banner, error), error);
            }
        }

        @Override
        public void onBannerAdClosed(Yodo1MasBannerAdView bannerAdView) {
            if (bannerListener != null) {
                bannerListener.onAdClosed(new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, AdType.Banner));
            }
        }
    };
}
