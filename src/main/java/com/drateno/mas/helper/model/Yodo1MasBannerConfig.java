/*
 * Holds the state of one banner request: placement, size and listener, the banner adapters, the
 * adapter currently shown, the view, the refresh timer with its task, a retry counter and a
 * refresh flag.
 */
package com.drateno.mas.helper.model;

import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerHelper;

import java.util.List;
import java.util.Timer;

public class Yodo1MasBannerConfig {
    public String id;
    public String placement;
    public Yodo1MasBannerAdSize size;
    public Yodo1MasBannerAdListener listener;

    public double targetPrice;

    public List<Yodo1MasBannerAdapterBase> bannerAdapters;
    public Yodo1MasBannerAdapterBase curShowBannerAdapter;
    public Yodo1MasBannerAdView bannerAdView;
    public Timer timer;
    public Yodo1MasBannerHelper.MyTimerTask timerTask;

    public int retryAttempt;
    public boolean refreshAction;

    public Yodo1MasBannerConfig() {
        // Banner is the size until a caller assigns another one.
        size = Yodo1MasBannerAdSize.Banner;
    }

    /**
     * Returns the request price of the adapter now showing, or -1 when no adapter is showing.
     */
    public double getCurrentShowPrice() {
        if (curShowBannerAdapter != null) {
            return curShowBannerAdapter.curRequestPrice;
        } else {
            return -1;
        }
    }
}
