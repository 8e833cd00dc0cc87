/*
 * Loads, shows and closes each full-screen format through UntiyYodo1Mas, with the house network's
 * ad on screen so that UnityHost can find and close it. The event codes sent to Unity are compared
 * in full and in order, which pins down how many events each step sends. The last case calls each
 * format's loadAndShowAd directly and reads the placement back from the debug log.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The four full-screen formats through the house network, as Unity's V2 calls drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

    @Test
    public void rewardedLoadsShowsEarnsAndCloses() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());

        UntiyYodo1Mas.showRewardAdV2(activity, "{\"adPlacement\":\"level_end\"}");
        UnityHost.settle();
        assertNotNull(UnityHost.shownHouseAd(activity));
        UnityHost.closeHouseAd(activity);
        UnityHost.settle();

        // The rewarded run adds code 2001 between 1001 and 1002, which the interstitial run below
        // does not send.
        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), UnityHost.eventCodes());
        assertEquals(Yodo1Mas.AdType.Reward.getValue(), UnityHost.data(1).get(0).getInt("type"));
        assertNull(UnityHost.shownHouseAd(activity));
        // Showing uses up the loaded ad, so another must be loaded before the next show.
        assertFalse(UntiyYodo1Mas.isRewardedAdLoadedV2());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        // The ad is closed with no settle between the show and the close.
        UnityHost.closeHouseAd(activity);
        UnityHost.settle();

        assertEquals(Arrays.asList(1003, 1001, 1002), UnityHost.eventCodes());
        UntiyYodo1Mas.destroyInterstitialAdV2(activity, "{}");
        // Destroy leaves nothing loaded.
        assertFalse(UntiyYodo1Mas.isInterstitialAdLoadedV2());
    }

    @Test
    public void rewardedInterstitialLoadsShowsEarnsAndCloses() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        UntiyYodo1Mas.loadRewardedInterstitialAd(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedInterstitialAdLoaded());
        UntiyYodo1Mas.showRewardedInterstitialAd(activity, "{}");
        UnityHost.closeHouseAd(activity);
        UnityHost.settle();

        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), UnityHost.eventCodes());
        assertEquals(Yodo1Mas.AdType.RewardedInterstitial.getValue(), UnityHost.data(1).get(0).getInt("type"));
    }

    @Test
    public void appOpenLoadsShowsAndClosesButNotOverAnotherAd() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        UntiyYodo1Mas.loadAppOpenAd(activity, "{}");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isAppOpenAdLoaded());

        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        // The app-open show is made while the interstitial is still on screen.
        UntiyYodo1Mas.showAppOpenAd(activity, "{}");
        // Index 3 is the fourth message, the one sent by the refused app-open show.
        JSONObject refused = UnityHost.data(1).get(3);
        assertEquals(Yodo1Mas.AdType.AppOpen.getValue(), refused.getInt("type"));
        assertEquals(1005, refused.getInt("code"));
        assertEquals(-600201, refused.getJSONObject("error").getInt("code"));
        UnityHost.closeHouseAd(activity);

        // The refused ad was not used up, so once the interstitial closes it shows without another
        // load.
        UntiyYodo1Mas.showAppOpenAd(activity, "{}");
        UnityHost.closeHouseAd(activity);
        UnityHost.settle();
        // All seven codes arrive in call order, and the app-open ad shows and closes once the
        // interstitial is gone.
        assertEquals(Arrays.asList(1003, 1003, 1001, 1005, 1002, 1001, 1002), UnityHost.eventCodes());
    }

    @Test
    public void houseAdClickOpensTheNetworkPage() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        // Clicking the house ad's first child opens the network's page.
        UnityHost.shownHouseAd(activity).getChildAt(0).performClick();

        // The page is started from the application, not the activity, so the application's shadow
        // records it.
        Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://yodo1opp.com/", page.getDataString());
    }

    @Test
    public void loadAndShowKeepsThePlacement() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        // The tracking lines read below are looked for in the debug log.
        Yodo1MasLog.setDebug(true);
        // Each format's loadAndShowAd is a method reference on one instance built with null, so
        // the loop can drive all four formats alike.
        List<BiConsumer<Activity, String>> formats = Arrays.asList(new Yodo1MasRewardAd(null)::loadAndShowAd,
                new Yodo1MasInterstitialAd(null)::loadAndShowAd, new Yodo1MasRewardedInterstitialAd(null)::loadAndShowAd,
                new Yodo1MasAppOpenAd(null)::loadAndShowAd);
        List<String> placements = Arrays.asList("level_end", "pause", "bonus", "launch");
        for (int i = 0; i < formats.size(); i++) {
            formats.get(i).accept(activity, placements.get(i));
            UnityHost.settle();
            // Each ad is closed before the next format runs, since an app-open ad is refused while
            // another ad is shown.
            UnityHost.closeHouseAd(activity);
        }

        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[Yodo1Mas]")) {
            // The marker is 20 characters long, so the JSON starts at at + 20.
            int at = item.msg.indexOf("track adImpression: ");
            if (at >= 0) tracked.add(new JSONObject(item.msg.substring(at + 20)).optString("adPlacement"));
        }
        // There is one tracked impression per format, in call order, each with the placement it
        // was given.
        assertEquals(placements, tracked);
    }
}
