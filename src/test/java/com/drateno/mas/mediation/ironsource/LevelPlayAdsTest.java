/*
 * Drives rewarded, interstitial and banner through LevelPlay with the levelplay-app-key config. It
 * checks both the per-type event codes and the calls LevelPlay recorded, so each show must carry
 * the adPlacement the game passed in. waitForAnswers is the wait used after every load and show
 * here, and the LevelPlay failure tests import it too.
 */
package com.drateno.mas.mediation.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.unity3d.mediation.LevelPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Ads through LevelPlay (IRONSOURCE), as Unity asks for them. */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayAdsTest {

    /** Lets the stand-in's answers arrive. */
    static void waitForAnswers() throws Exception {
        // Advances the main looper by 300 ms of simulated time so that callbacks posted with a
        // delay run, then settles the host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        UnityHost.settle();
    }

    @Test
    public void rewardedAdLoadsShowsRewardsWithTheGamesPlacement() throws Exception {
        Activity activity = UnityHost.startMas("levelplay-app-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        waitForAnswers();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        UntiyYodo1Mas.showRewardAdV2(activity, "{\"adPlacement\":\"level_end\"}");
        waitForAnswers();

        assertEquals(List.of(1003, 1001, 2001, 1002), UnityHost.eventCodes(1));
        // The recorded call joins the action, format, unit id and the placement from the show
        // JSON, here level_end.
        assertTrue(LevelPlay.calls.contains("show rewarded lp_reward_1 level_end"));
    }

    @Test
    public void interstitialAdLoadsAndShowsWithTheGamesPlacement() throws Exception {
        Activity activity = UnityHost.startMas("levelplay-app-key");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        waitForAnswers();
        // No loaded check here; the placement in this JSON must reach LevelPlay's show call.
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{\"adPlacement\":\"pause_menu\"}");
        waitForAnswers();

        assertEquals(List.of(1003, 1001, 1002), UnityHost.eventCodes(2));
        assertTrue(LevelPlay.calls.contains("show interstitial lp_inter_1 pause_menu"));
    }

    @Test
    public void bannerLoadsAndShowsWithTheGamesPlacement() throws Exception {
        Activity activity = UnityHost.startMas("levelplay-app-key");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"adPlacement\":\"home_screen\"}");
        waitForAnswers();

        assertEquals(List.of(1003, 1001), UnityHost.eventCodes(3));
        // For the banner, the placement is given at load time, and the recorded show call carries
        // it.
        assertTrue(LevelPlay.calls.contains("show banner lp_banner_1 home_screen"));
    }
}
