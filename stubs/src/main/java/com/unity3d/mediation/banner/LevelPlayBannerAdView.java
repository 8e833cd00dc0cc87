package com.unity3d.mediation.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

/**
 * Stand-in for LevelPlay's banner view (see {@link LevelPlay} for the rules): a plain coloured
 * view of the configured size. A load succeeds unless the unit id is malformed; a loaded banner
 * reports displayed, with its placement, each time it is put on the screen.
 */
public class LevelPlayBannerAdView extends View {
    private final String adUnitId;
    private final Config config;
    private LevelPlayBannerAdViewListener listener;
    private LevelPlayAdInfo loadedAd;

    public LevelPlayBannerAdView(Activity activity, String adUnitId, Config config) {
        super(activity);
        this.adUnitId = adUnitId;
        this.config = config;
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (config.adSize.width * density));
        setMinimumHeight((int) (config.adSize.height * density));
        // Unlike a real banner, the view shows no ad creative, only this solid green fill at the
        // configured size.
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        LevelPlay.record("load banner " + adUnitId);
        // Nothing is fetched: after LevelPlay.LATENCY_MS the result comes from LevelPlay.loadError
        // alone, and a success on an already attached view reports displayed at once.
        LevelPlay.post(LevelPlay.LATENCY_MS, () -> {
            LevelPlayAdError error = LevelPlay.loadError(adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(error);
                return;
            }
            loadedAd = new LevelPlayAdInfo(adUnitId);
            listener.onAdLoaded(loadedAd);
            if (isAttachedToWindow()) displayed();
        });
    }

    public void destroy() {
        loadedAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadedAd != null) displayed();
    }

    private void displayed() {
        LevelPlay.record("show banner " + adUnitId + " " + config.placementName);
        listener.onAdDisplayed(loadedAd);
    }

    public static final class Config {
        final LevelPlayAdSize adSize;
        final String placementName;

        private Config(LevelPlayAdSize adSize, String placementName) {
            this.adSize = adSize;
            this.placementName = placementName;
        }

        public static final class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
            private String placementName;

            public Builder setAdSize(LevelPlayAdSize adSize) {
                this.adSize = adSize;
                return this;
            }

            public Builder setPlacementName(String placementName) {
                this.placementName = placementName;
                return this;
            }

            public Config build() {
                return new Config(adSize, placementName);
            }
        }
    }
}
