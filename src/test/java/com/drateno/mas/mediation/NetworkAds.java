package com.drateno.mas.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad jobs through one network, as Unity runs them: its config {network}-app-key names only
 * that network, and {network}-malformed-app-key gives it malformed unit ids.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NetworkAds {

    abstract String network();

    static Activity initMas(String appKey) throws Exception {
        Activity activity = UnityHost.start();
        UntiyYodo1Mas.initMas(activity, appKey, UnityHost.OBJECT, UnityHost.METHOD);
        // the config server's answer may take longer than one settle on a busy machine
        for (int i = 0; i < 20 && UnityHost.data(0).isEmpty(); i++) UnityHost.settle();
        assertEquals(1, UnityHost.data(0).get(0).getInt("success"));
        return activity;
    }

    /** The codes of the ad events of one ad type (1 reward, 2 interstitial, 3 banner) Unity got. */
    static List<Integer> codes(int type) throws JSONException {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject event : UnityHost.data(1)) if (event.getInt("type") == type) codes.add(event.getInt("code"));
        return codes;
    }

    @Test
    public void rewardInterstitialAndBannerThroughUnity() throws Exception {
        Activity activity = initMas(network() + "-app-key");

        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        UntiyYodo1Mas.showRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), codes(1));

        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001, 1002), codes(2));

        UntiyYodo1Mas.loadBannerAdV2(activity, "{}");
        UnityHost.settle();
        assertEquals(Arrays.asList(1003, 1001), codes(3));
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
        UntiyYodo1Mas.destroyBannerAdV2(activity, "{}");
        UnityHost.settle();

        assertFalse(UntiyYodo1Mas.isRewardedAdLoadedV2());
        assertFalse(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        for (JSONObject event : UnityHost.data(1)) {
            if (event.getInt("type") == 3 && event.getInt("code") == 1002) continue;
            assertEquals(event.toString(), 1004, event.getInt("code"));
            assertEquals(-600202, event.getJSONObject("error").getInt("code"));
        }
        assertEquals(Arrays.asList(1004), codes(1));
        assertEquals(Arrays.asList(1004), codes(2));
        assertTrue(codes(3).contains(1004));
    }
}
