/*
 * Loads rewarded, interstitial and banner at once with levelplay-bad-unit-key and waits once for
 * all the answers. Rewarded and interstitial must each report only 1004. The banner's codes need
 * only include 1004, and LevelPlay must have received a banner load for lp_banner_2.
 */
package com.drateno.mas.mediation.ironsource;

import static com.drateno.mas.mediation.ironsource.LevelPlayAdsTest.waitForAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.mas.UnityHost;

import com.drateno.mas.UntiyYodo1Mas;
import com.unity3d.mediation.LevelPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** LevelPlay refuses the config's malformed ad units (the SDK keeps its state in singletons, hence a class of its own). */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayLoadFailTest {

    @Test
    public void malformedUnitsFailToLoadAndTheBannerMovesToItsNextUnit() throws Exception {
        Activity activity = UnityHost.startMas("levelplay-bad-unit-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{}");
        waitForAnswers();

        assertEquals(List.of(1004), UnityHost.eventCodes(1));
        assertEquals(List.of(1004), UnityHost.eventCodes(2));
        assertTrue(UnityHost.eventCodes(3).contains(1004));
        // This recorded load shows the banner went on to another unit after its first one failed.
        assertTrue(LevelPlay.calls.contains("load banner lp_banner_2"));
    }
}
