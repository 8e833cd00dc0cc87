package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.ads.listeners.BannerAdEventListener;

/**
 * Stand-in for the InMobi SDK's banner (the ad SDK is not served here): a plain view. On the main
 * looper, load() fails through onAdFetchFailed when the placement id is not positive, else it
 * succeeds. It shows its one ad and does not refresh.
 */
public class InMobiBanner extends View {
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId <= 0) {
                listener.onAdFetchFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "invalid placement id " + placementId));
            } else {
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
