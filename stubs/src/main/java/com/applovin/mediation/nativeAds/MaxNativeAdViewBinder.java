package com.applovin.mediation.nativeAds;

import android.view.View;

/**
 * Stand-in for AppLovin MAX's native view binder (an ad service, not served here): the layout (a
 * resource or a view) and the ids of the views that show the ad's parts.
 */
public class MaxNativeAdViewBinder {
    final Builder parts;

    private MaxNativeAdViewBinder(Builder parts) {
        this.parts = parts;
    }

    public static class Builder {
        final int layoutResourceId;
        final View mainView;
        int titleTextViewId;
        int bodyTextViewId;
        int advertiserTextViewId;
        /**
         * The icon, media and options ids are kept, but the stub's MaxNativeAdView never fills
         * those views, unlike the SDK, which draws the ad's icon, media and options there.
         */
        int iconImageViewId;
        int mediaContentViewGroupId;
        int optionsContentViewGroupId;
        int callToActionButtonId;

        public Builder(int layoutResourceId) {
            this.layoutResourceId = layoutResourceId;
            this.mainView = null;
        }

        public Builder(View mainView) {
            this.layoutResourceId = 0;
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyTextViewId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiserTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsContentViewGroupId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
