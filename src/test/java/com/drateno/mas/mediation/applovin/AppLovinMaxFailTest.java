/*
 * Runs the applovin-fail-key config through three failure paths. Rewarded falls through from a
 * failed unit to the next, while interstitial ends in failure. A banner's failed first view must
 * not come back after the adapter has moved on. A native load is destroyed before its first
 * answer.
 */
package com.drateno.mas.mediation.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Malformed MAX unit ids (config applovin-fail-key): a failed load falls through to the next
 * unit, or is reported when none is left.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinMaxFailTest {

    @Test
    public void failedLoadFallsThroughToTheNextUnit() throws Exception {
        Activity activity = AppLovinMaxTest.start("applovin-fail-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();

        // Rewarded ends loaded after its first unit fails and reports one code, while interstitial
        // reports only 1004.
        assertEquals(Arrays.asList(1003), UnityHost.eventCodes(Yodo1Mas.AdType.Reward.getValue()));
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        assertEquals(Arrays.asList(1004), UnityHost.eventCodes(Yodo1Mas.AdType.Interstitial.getValue()));
    }

    @Test
    public void bannerMovingToItsNextUnitDestroysTheFailedView() throws Exception {
        Activity activity = AppLovinMaxTest.start("applovin-fail-key");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{}");
        Yodo1MasBannerAdapterBase adapter = Yodo1MasBannerHelper.getInstance().existSet.iterator().next().bannerAdapters.get(0);
        // Captured before settle, while the view still belongs to the first unit, which fails.
        MaxAdView failed = (MaxAdView) adapter.getBannerView();
        UnityHost.settle();
        View loaded = adapter.getBannerView();
        assertTrue(adapter.isBannerAdvertLoaded());

        // the failed unit's view, were it alive, would load again as MAX refreshes it
        failed.loadAd();
        UnityHost.settle();
        // The adapter still holds the later unit's view after the old view loads again, so the
        // failed view did not take its place.
        assertSame(loaded, adapter.getBannerView());
        assertTrue(adapter.isBannerAdvertLoaded());
        UntiyYodo1Mas.destroyBannerAdV2(activity, "{}");
        UnityHost.settle();
    }

    @Test
    public void nativeDestroyedWhileItsFirstUnitFailsLoadsNoMore() throws Exception {
        Activity activity = AppLovinMaxTest.start("applovin-fail-key");
        UntiyYodo1Mas.loadNativeAd(activity, "{\"indexId\":\"card\"}");
        // The destroy comes before any settle, so the native load is still waiting on its first
        // unit.
        UntiyYodo1Mas.destroyNativeAd(activity, "{\"indexId\":\"card\"}");
        UnityHost.settle();

        // No native event of any code may reach Unity.
        assertEquals(0, UnityHost.eventCodes(Yodo1Mas.AdType.Native.getValue()).size());
    }
}
