package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A load before the SDK is ready waits for it (its own class: the SDK must not have started yet).
 */
@RunWith(RobolectricTestRunner.class)
public class LoadBeforeInitTest {

    @Test
    public void loadBeforeInitWaitsForTheInitBroadcast() throws Exception {
        Activity activity = UnityHost.start();
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertFalse(UntiyYodo1Mas.isRewardedAdLoadedV2());

        UnityHost.init(activity, "demo-app-key", false);
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        assertEquals(Collections.singletonList(1003), UnityHost.eventCodes());
    }
}
