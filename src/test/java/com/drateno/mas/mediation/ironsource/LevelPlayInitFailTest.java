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

/** A LevelPlay app id that the SDK refuses at init (a class of its own: the SDK keeps its state). */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayInitFailTest {

    @Test
    public void afterAFailedInitTheAdsFailToLoad() throws Exception {
        Activity activity = UnityHost.startMas("levelplay-bad-app-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        waitForAnswers();

        assertTrue(LevelPlay.calls.contains("load rewarded lp_reward_1"));
        assertEquals(List.of(1004), UnityHost.eventCodes(1));
    }
}
