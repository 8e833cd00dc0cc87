/*
 * Loads a rewarded interstitial and an app open ad together with the gam-app-key config, shows
 * each in turn, and checks their code lists under types 5 and 6. It ends by checking that the
 * gam_google adapter returns no banner adapter.
 */
package com.drateno.mas.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.helper.Yodo1MasHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Google Ad Manager: rewarded interstitial and app open through its Ad Manager units; it has no
 * banner of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdManagerTest {
    @Test
    public void rewardedInterstitialAndAppOpenThroughAdManager() throws Exception {
        Activity activity = UnityHost.startMas("gam-app-key");
        UntiyYodo1Mas.loadRewardedInterstitialAd(activity, "{}");
        // Both loads are issued before a single settle, so the two formats load side by side.
        UntiyYodo1Mas.loadAppOpenAd(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedInterstitialAdLoaded());
        assertTrue(UntiyYodo1Mas.isAppOpenAdLoaded());
        UntiyYodo1Mas.showRewardedInterstitialAd(activity, "{}");
        UnityHost.settle();
        // Each show is settled before the next one is issued, so the two formats' events do not
        // interleave.
        UntiyYodo1Mas.showAppOpenAd(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), UnityHost.eventCodes(5));
        assertEquals(Arrays.asList(1003, 1001, 1002), UnityHost.eventCodes(6));
        assertNull(Yodo1MasHelper.getInstance().getAdapter("gam_google").getBannerAdapter());
    }
}
