/*
 * Loads AppLovin MAX native ads through a MaxNativeAdLoader and gives the loaded view to the base
 * class. The three public loadNativeAd overloads differ only in the binder they pass to the
 * private loader method: none, one from a layout resource, or one from a generated view. Each load
 * destroys the previously loaded ad, creates a new loader on the given activity and starts it.
 * loadNextNativeAd repeats this on the stored activity for the unit id the base class returns when
 * asked with true. The shared listener stores the loaded view and ad, clears backgrounds inside
 * the view and forwards events.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertState;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;

import java.util.List;

/**
 * Adapts MAX native ads to the Drateno base class. It keeps the last loaded view and ad, and keeps
 * the activity for loadNextNativeAd.
 */
public class Yodo1MasAppLovinMaxNativeAdapter extends Yodo1MasNativeAdapterBase {
    /**
     * Set only by the private loadNativeAd; until then loadNextNativeAd returns early.
     */
    private Activity activity;
    /**
     * Null until the first successful load, replaced on each onNativeAdLoaded and left as is by
     * destroyNative.
     */
    private MaxNativeAdView adView;
    private MaxNativeAdLoader loader;
    private MaxAdRevenueListener revenueListener;

    /**
     * Last ad the listener received, kept so it can be passed to loader.destroy before the loader
     * is replaced or in destroyNative.
     */
    private MaxAd ad;

    public Yodo1MasAppLovinMaxNativeAdapter(List<AdId> adIds) {
        super(adIds);
    }

    @Override
    public View getNativeAdView() {
        return adView;
    }

    private void loadNativeAd(Activity activity, MaxNativeAdViewBinder.Builder customBinder
    ) {
        // Returns before nativeState changes when the activity or unit id is missing, so the state
        // from earlier calls stays as it was.
        if (activity == null)
            return;
        String adUnitId = getAdUniId(false);
        if (TextUtils.isEmpty(adUnitId))
            return;

        MaxNativeAdViewBinder binder = null;
        MaxNativeAdView maxNativeAdView = null;
        // A custom view is built only when both the base builder and a custom binder exist, and
        // the view ids are copied from the base builder onto the custom binder. From the
        // no-argument overload customBinder is null, so loadAd runs without a view.
        if (this.builder != null) {

            if (customBinder != null) {
                binder = customBinder.setTitleTextViewId(this.builder.getTitleTextViewId())
                        .setBodyTextViewId(this.builder.getBodyTextViewId())
                        .setAdvertiserTextViewId(this.builder.getAdvertiserTextViewId())
                        .setIconImageViewId(this.builder.getIconImageViewId())
                        .setMediaContentViewGroupId(this.builder.getMediaContentViewGroupId())
                        .setOptionsContentViewGroupId(this.builder.getOptionsContentViewGroupId())
                        .setCallToActionButtonId(this.builder.getCallToActionButtonId())
                        .build();
                maxNativeAdView = new MaxNativeAdView(binder, activity);
            }
        }

        nativeState = AdvertState.LOADING;
        // Stored here, together with the loader, so loadNextNativeAd can build a new loader on the
        // same activity. An ad the old loader loaded is destroyed before the loader is replaced.
        this.activity = activity;
        if (loader != null && ad != null) loader.destroy(ad);
        loader = new MaxNativeAdLoader(adUnitId, activity);
        loader.setNativeAdListener(listener);
        if (revenueListener != null) {
            loader.setRevenueListener(revenueListener);
        }
        loader.setPlacement(nativePlacement);
        // With a prepared view the loader fills that view; otherwise onNativeAdLoaded receives
        // whatever view the loader supplies.
        if (maxNativeAdView != null) {
            loader.loadAd(maxNativeAdView);
        } else {
            loader.loadAd();
        }
    }


    @Override
    public void loadNativeAd(Activity activity) {
        super.loadNativeAd(activity);
        loadNativeAd(activity, (MaxNativeAdViewBinder.Builder) null);
    }

    @Override
    public void loadNativeAd(Activity activity, int resource) {
        super.loadNativeAd(activity, resource);
        MaxNativeAdViewBinder.Builder customBinder = new MaxNativeAdViewBinder.Builder(resource);
        loadNativeAd(activity, customBinder);
    }

    @Override
    public void loadNativeAd(Activity activity, Class<? extends View> viewClass) {
        super.loadNativeAd(activity, viewClass);
        // generateView builds an instance of viewClass, which the binder then uses as the layout
        // in place of a resource id.
        View nativeView = generateView(viewClass, activity);
        MaxNativeAdViewBinder.Builder customBinder = new MaxNativeAdViewBinder.Builder(nativeView);
        loadNativeAd(activity, customBinder);
    }

    @Override
    public void loadNextNativeAd() {
        super.loadNextNativeAd();
        if (activity == null) return;
        String unitId = getAdUniId(true);
        // When the next unit id matches the current loader's, nothing is reloaded and the current
        // ad is kept.
        if (loader.getAdUnitId().equals(unitId)) {
            return;
        }
        nativeState = AdvertState.LOADING;
        // Follows the same replace steps as the private loadNativeAd, but always loads without a
        // custom view, so a bound layout is not reused here.
        if (ad != null) loader.destroy(ad);
        loader = new MaxNativeAdLoader(unitId, activity);
        loader.setNativeAdListener(listener);
        if (revenueListener != null) {
            loader.setRevenueListener(revenueListener);
        }
        loader.setPlacement(nativePlacement);
        loader.loadAd();
    }

    @Override
    public void destroyNative() {
        super.destroyNative();
        // The loader is dropped, but the ad and adView fields keep their references.
        if (loader != null && ad != null) {
            loader.destroy(ad);
        }
        loader = null;
    }

    private final MaxNativeAdListener listener = new MaxNativeAdListener() {
        // Walks all descendants of the ad view depth first and makes every one that is not a
        // TextView or ImageView transparent, nested ViewGroups included; the root passed in keeps
        // its own background. Example: root > FrameLayout > ImageView clears the FrameLayout and
        // leaves the ImageView alone.
        private void setViewBackground(ViewGroup viewGroup) {
            if (viewGroup == null || viewGroup.getChildCount() == 0) return;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (!(childView instanceof TextView) && !(childView instanceof ImageView)) {
                    childView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (childView instanceof ViewGroup) {
                    setViewBackground((ViewGroup) childView);
                }

            }

        }


        @Override
        public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd ad) {
            String message = "method: onNativeAdLoaded, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName() + ", maxNativeAdView: " + maxNativeAdView;
            Yodo1MasLog.d(TAG, message);
            setViewBackground(maxNativeAdView);
            // View and ad are stored before callbackLoad, so base class handlers that read
            // getNativeAdView see this result.
            adView = maxNativeAdView;
            Yodo1MasAppLovinMaxNativeAdapter.this.ad = ad;
            adSource = Yodo1MasAppLovinMaxNativeAdapter.this.ad.getNetworkName();
            callbackLoad();
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            String message = "method: onNativeAdLoadFailed, AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);
            // The error message here is only the unit id; MAX's code and message go as separate
            // arguments.
            Yodo1MasError masError = new Yodo1MasError(-600202, adUnitId);
            callbackError(masError, error.getCode() + "", error.getMessage());
        }

        @Override
        public void onNativeAdClicked(MaxAd ad) {
            // The log and adSource use the stored ad field, not the callback's ad argument.
            String message = "method: onNativeAdClicked, AdUnitId: " + Yodo1MasAppLovinMaxNativeAdapter.this.ad.getAdUnitId() + ", NetworkName: " + Yodo1MasAppLovinMaxNativeAdapter.this.ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            adSource = Yodo1MasAppLovinMaxNativeAdapter.this.ad.getNetworkName();
            callbackClick();
        }
    };

    /**
     * Applies to loaders created after this call, since each load reads it when building a new
     * loader.
     */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

}
