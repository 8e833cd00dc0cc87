package com.drateno.mas.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Units that fail to load, and the privacy values on each AdMob request.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdsFailureTest {
    @Test
    public void failingUnitsFallThroughTheWaterfallThenFail() throws Exception {
        Activity activity = UnityHost.startMas("admob-waterfall-app-key");
        int requests = AdServer.requests.size();
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        // the dearer unit is malformed: its failure moves on to the next, which loads
        assertEquals(requests + 2, AdServer.requests.size());
        assertEquals(Arrays.asList(1003), UnityHost.eventCodes(1));

        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertFalse(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        JSONObject failed = UnityHost.data(1).get(1);
        assertEquals(1004, failed.getInt("code"));
        assertEquals(-600202, failed.getJSONObject("error").getInt("code"));
    }

    @Test
    public void privacyValuesReachTheRequests() throws Exception {
        UntiyYodo1Mas.setCOPPA(true);
        UntiyYodo1Mas.setGDPR(false);
        UntiyYodo1Mas.setCCPA(true);
        Activity activity = UnityHost.startMas("admob-waterfall-app-key");
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, configuration.getMaxAdContentRating());
        assertEquals(1, configuration.getTagForChildDirectedTreatment());

        UntiyYodo1Mas.loadAppOpenAd(activity, "{}");
        UnityHost.settle();
        Bundle extras = AdServer.requests.get(AdServer.requests.size() - 1).getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        assertEquals(1, extras.getInt("rdp"));
        assertEquals(1, activity.getPreferences(Activity.MODE_PRIVATE).getInt("gad_rdp", 0));

        UntiyYodo1Mas.setGDPR(true);
        UntiyYodo1Mas.setCCPA(false);
        UntiyYodo1Mas.loadRewardedInterstitialAd(activity, "{}");
        UnityHost.settle();
        extras = AdServer.requests.get(AdServer.requests.size() - 1).getNetworkExtrasBundle(AdMobAdapter.class);
        assertNull(extras.getString("npa"));
        assertFalse(extras.containsKey("rdp"));
        assertEquals(0, activity.getPreferences(Activity.MODE_PRIVATE).getInt("gad_npa", 1));
    }
}
