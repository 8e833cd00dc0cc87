package com.drateno.mas.mediation.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.unity3d.mediation.LevelPlay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ads through LevelPlay (IRONSOURCE), as Unity asks for them. */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayAdsTest {

    static Activity start(String appKey) throws Exception {
        Activity activity = UnityHost.start();
        UntiyYodo1Mas.initMas(activity, appKey, UnityHost.OBJECT, UnityHost.METHOD);
        // the config server's answer may be slow on a busy machine
        for (int i = 0; i < 50 && UnityHost.data(0).isEmpty(); i++) UnityHost.settle();
        return activity;
    }

    /** Lets the stand-in's answers arrive. */
    static void waitForAnswers() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        UnityHost.settle();
    }

    /** The codes of the ad events of this ad type that Unity got. */
    static List<Integer> codes(int type) throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject event : UnityHost.data(1)) if (event.getInt("type") == type) codes.add(event.getInt("code"));
        return codes;
    }

    @Test
    public void rewardedAdLoadsShowsRewardsWithTheGamesPlacement() throws Exception {
        Activity activity = start("levelplay-app-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        waitForAnswers();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        UntiyYodo1Mas.showRewardAdV2(activity, "{\"adPlacement\":\"level_end\"}");
        waitForAnswers();

        assertEquals(List.of(1003, 1001, 2001, 1002), codes(1));
        assertTrue(LevelPlay.calls.contains("show rewarded lp_reward_1 level_end"));
    }

    @Test
    public void interstitialAdLoadsAndShowsWithTheGamesPlacement() throws Exception {
        Activity activity = start("levelplay-app-key");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        waitForAnswers();
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{\"adPlacement\":\"pause_menu\"}");
        waitForAnswers();

        assertEquals(List.of(1003, 1001, 1002), codes(2));
        assertTrue(LevelPlay.calls.contains("show interstitial lp_inter_1 pause_menu"));
    }

    @Test
    public void bannerLoadsAndShowsWithTheGamesPlacement() throws Exception {
        Activity activity = start("levelplay-app-key");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"adPlacement\":\"home_screen\"}");
        waitForAnswers();

        assertEquals(List.of(1003, 1001), codes(3));
        assertTrue(LevelPlay.calls.contains("show banner lp_banner_1 home_screen"));
    }
}
