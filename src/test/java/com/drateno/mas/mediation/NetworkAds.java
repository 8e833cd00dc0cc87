/*
 * Abstract Robolectric base that runs the same rewarded, interstitial and banner jobs through
 * whichever network a subclass names in network(), building the config app key from that name.
 * Each test starts through initMas, then drives UntiyYodo1Mas as Unity would. It settles the host
 * after each step and compares the per-type event-code lists from UnityHost. The malformed variant
 * loads all three formats at once and expects every event it reads to be a 1004 failure, apart
 * from a type-3 event with code 1002, which the loop skips.
 */
package com.drateno.mas.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The ad jobs through one network, as Unity runs them: its config {network}-app-key names only
 * that network, and {network}-malformed-app-key gives it malformed unit ids.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NetworkAds {

    /**
     * The name is used as a prefix for -app-key and -malformed-app-key, so "vungle" gives
     * "vungle-app-key".
     */
    abstract String network();

    /**
     * Starts the host with the given key and fails the test unless the first entry of
     * UnityHost.data(0) carries success 1. NetworksPrivacyTest calls it as well.
     */
    static Activity initMas(String appKey) throws Exception {
        Activity activity = UnityHost.startMas(appKey);
        assertEquals(1, UnityHost.data(0).get(0).getInt("success"));
        return activity;
    }

    @Test
    public void rewardInterstitialAndBannerThroughUnity() throws Exception {
        Activity activity = initMas(network() + "-app-key");

        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        UntiyYodo1Mas.showRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), UnityHost.eventCodes(1));

        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 1002), UnityHost.eventCodes(2));

        UntiyYodo1Mas.loadBannerAdV2(activity, "{}");
        UnityHost.settle();
        // The banner has no show step, so its list stops at two codes; it is destroyed only after
        // they are checked.
        assertEquals(Arrays.asList(1003, 1001), UnityHost.eventCodes(3));
        UntiyYodo1Mas.destroyBannerAdV2(activity, "{}");
        UnityHost.settle();
    }

    @Test
    public void malformedUnitIdsFailEveryFormat() throws Exception {
        Activity activity = initMas(network() + "-malformed-app-key");

        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{}");
        UnityHost.settle();
        // The banner is destroyed and settled before the checks, so the loop below runs over
        // whatever events that adds too.
        UntiyYodo1Mas.destroyBannerAdV2(activity, "{}");
        UnityHost.settle();

        assertFalse(UntiyYodo1Mas.isRewardedAdLoadedV2());
        assertFalse(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        // Every event in data(1) must carry code 1004 with a nested error code of -600202; only a
        // type-3 event with code 1002 is let through. The event's JSON is the failure message.
        for (JSONObject event : UnityHost.data(1)) {
            if (event.getInt("type") == 3 && event.getInt("code") == 1002) continue;
            assertEquals(event.toString(), 1004, event.getInt("code"));
            assertEquals(-600202, event.getJSONObject("error").getInt("code"));
        }
        assertEquals(Arrays.asList(1004), UnityHost.eventCodes(1));
        assertEquals(Arrays.asList(1004), UnityHost.eventCodes(2));
        // Only a contains check for the banner: its list may hold more than the single 1004 that
        // the other two formats must show exactly.
        assertTrue(UnityHost.eventCodes(3).contains(1004));
    }
}
