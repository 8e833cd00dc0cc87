/*
 * Uses the admob-waterfall-app-key config to check the waterfall. A rewarded load is counted
 * through AdServer.requests to make sure it tried a second unit after the first failed. An
 * interstitial load must end in failure with no ad loaded.
 */
package com.drateno.mas.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.google.android.gms.ads.AdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * AdMob units that fail to load.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdsFailureTest {

    @Test
    public void failingUnitsFallThroughTheWaterfallThenFail() throws Exception {
        Activity activity = UnityHost.startMas("admob-waterfall-app-key");
        // Takes the count of requests already made, so only the ones this load causes are
        // compared.
        int requests = AdServer.requests.size();
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        // the dearer unit is malformed: its failure moves on to the next, which loads
        assertEquals(requests + 2, AdServer.requests.size());
        assertEquals(Arrays.asList(1003), UnityHost.eventCodes(1));

        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertFalse(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        // The second entry of data(1) must be the interstitial's failure, code 1004 with nested
        // error -600202.
        JSONObject failed = UnityHost.data(1).get(1);
        assertEquals(1004, failed.getInt("code"));
        assertEquals(-600202, failed.getJSONObject("error").getInt("code"));
    }
}
