/*
 * Drives the legacy show calls and checks, through the codes and types of the flag-1 events, one
 * show and one close per format, followed by the reloads.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The legacy API: after init the SDK loads the rewarded and interstitial ads itself, reports them
 * through the listeners, and loads the next one after each close.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyFullScreenAdTest {

    @Test
    public void legacyRewardedAndInterstitialShowAndReload() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", true);
        assertTrue(UntiyYodo1Mas.isRewardedAdLoaded());
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoaded());

        UntiyYodo1Mas.showRewardedAd(activity, "shop");
        UnityHost.closeHouseAd(activity);
        UntiyYodo1Mas.showInterstitialAd(activity);
        UnityHost.closeHouseAd(activity);
        UnityHost.settle();
        // The rewarded show's events come first with type 1, and it adds a 2001 event between its
        // open and close. The interstitial's two events follow with type 2.
        assertEquals(Arrays.asList(1001, 2001, 1002, 1001, 1002), UnityHost.eventCodes());
        assertEquals(Arrays.asList(1, 1, 1, 2, 2), Arrays.asList(
                UnityHost.data(1).get(0).getInt("type"), UnityHost.data(1).get(1).getInt("type"),
                UnityHost.data(1).get(2).getInt("type"), UnityHost.data(1).get(3).getInt("type"),
                UnityHost.data(1).get(4).getInt("type")));

        // The reloads run as later main-looper work, so the looper clock is moved two seconds
        // ahead before checking that both formats are loaded again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoaded());
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoaded());
    }
}
