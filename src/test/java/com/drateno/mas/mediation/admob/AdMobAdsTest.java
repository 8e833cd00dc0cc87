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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every format through the AdMob network, as Unity drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdsTest {
    static Activity start(String appKey) throws Exception {
        Activity activity = UnityHost.start();
        UntiyYodo1Mas.initMas(activity, appKey, UnityHost.OBJECT, UnityHost.METHOD);
        for (int i = 0; i < 20 && UnityHost.data(0).isEmpty(); i++) UnityHost.settle();
        return activity;
    }

    /** The codes of the ad events of one ad type (Yodo1Mas.AdType value) that Unity received. */
    static List<Integer> codes(int type) throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject event : UnityHost.data(1)) if (event.getInt("type") == type) codes.add(event.getInt("code"));
        return codes;
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        Activity activity = start("admob-app-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        UntiyYodo1Mas.showRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), codes(1));
        assertFalse(UntiyYodo1Mas.isRewardedAdLoadedV2());
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Activity activity = start("admob-app-key");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 1002), codes(2));
    }

    @Test
    public void rewardedInterstitialLoadsShowsAndRewards() throws Exception {
        Activity activity = start("admob-app-key");
        UntiyYodo1Mas.loadRewardedInterstitialAd(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedInterstitialAdLoaded());
        UntiyYodo1Mas.showRewardedInterstitialAd(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), codes(5));
    }

    @Test
    public void appOpenLoadsAndShows() throws Exception {
        Activity activity = start("admob-app-key");
        UntiyYodo1Mas.loadAppOpenAd(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isAppOpenAdLoaded());
        UntiyYodo1Mas.showAppOpenAd(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 1002), codes(6));
    }

    @Test
    public void bannerLoadsIntoThePage() throws Exception {
        Activity activity = start("admob-app-key");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"top\"}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001), codes(3));
        View banner = find(activity.getWindow().getDecorView(), AdView.class);
        assertEquals("ca-app-pub-1234567890123456/1000000005", ((AdView) banner).getAdUnitId());
        assertTrue(banner.isShown());
    }

    @Test
    public void nativeLoadsIntoThePage() throws Exception {
        Activity activity = start("admob-app-key");
        UntiyYodo1Mas.loadNativeAd(activity, "{\"indexId\":\"feed\",\"width\":300,\"height\":200}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003), codes(4));
        TextView ad = (TextView) find(activity.getWindow().getDecorView(), TextView.class);
        assertEquals("Ad of ca-app-pub-1234567890123456/1000000006", ad.getText().toString());
    }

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
