/*
 * Drives each AdMob format from Unity's side with the admob-app-key config. Rewarded,
 * interstitial, rewarded interstitial and app open each load, report loaded, show, and produce an
 * exact code list for their ad type. Banner and native are checked by finding the view they put
 * into the activity's decor tree. The find helper does that search and is package-visible.
 */
package com.drateno.mas.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Every format through the AdMob network, as Unity drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdsTest {

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Activity activity = UnityHost.startMas("admob-app-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        UntiyYodo1Mas.showRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), UnityHost.eventCodes(1));
        // Showing uses up the rewarded ad, so the loaded check turns false afterwards.
        assertFalse(UntiyYodo1Mas.isRewardedAdLoadedV2());
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Activity activity = UnityHost.startMas("admob-app-key");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 1002), UnityHost.eventCodes(2));
    }

    @Test
    public void rewardedInterstitialLoadsShowsAndRewards() throws Exception {
        Activity activity = UnityHost.startMas("admob-app-key");
        UntiyYodo1Mas.loadRewardedInterstitialAd(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedInterstitialAdLoaded());
        UntiyYodo1Mas.showRewardedInterstitialAd(activity, "{}");
        UnityHost.settle();
        // Same code list as rewarded, but read under type 5.
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), UnityHost.eventCodes(5));
    }

    @Test
    public void appOpenLoadsAndShows() throws Exception {
        Activity activity = UnityHost.startMas("admob-app-key");
        UntiyYodo1Mas.loadAppOpenAd(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isAppOpenAdLoaded());
        UntiyYodo1Mas.showAppOpenAd(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 1002), UnityHost.eventCodes(6));
    }

    @Test
    public void bannerLoadsIntoThePage() throws Exception {
        Activity activity = UnityHost.startMas("admob-app-key");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"top\"}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001), UnityHost.eventCodes(3));
        // Searches the whole window, so the test does not depend on where in the tree the banner
        // was attached.
        View banner = find(activity.getWindow().getDecorView(), AdView.class);
        // The AdView found must carry this unit id and be shown.
        assertEquals("ca-app-pub-1234567890123456/1000000005", ((AdView) banner).getAdUnitId());
        assertTrue(banner.isShown());
    }

    @Test
    public void nativeLoadsIntoThePage() throws Exception {
        Activity activity = UnityHost.startMas("admob-app-key");
        UntiyYodo1Mas.loadNativeAd(activity, "{\"indexId\":\"feed\",\"width\":300,\"height\":200}");
        UnityHost.settle();
        // Native gets no show call and reports a single 1003 under type 4.
        assertEquals(Arrays.asList(1003), UnityHost.eventCodes(4));
        // The first TextView found in the tree is taken as the ad; its text names the native unit
        // id.
        TextView ad = (TextView) find(activity.getWindow().getDecorView(), TextView.class);
        assertEquals("Ad of ca-app-pub-1234567890123456/1000000006", ad.getText().toString());
    }

    /**
     * Depth-first pre-order search that returns the first view that is an instance of type, the
     * root included, or null when nothing matches. A matching ViewGroup is returned without
     * looking at its children. Children are searched in index order, so an earlier sibling's
     * subtree wins.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
