/*
 * Checks full-screen ad rules through the static UntiyYodo1Mas calls Unity makes, and reads back
 * what Unity received through UnityHost. Each test starts a new activity and server, then
 * initialises with an app key whose server config decides the outcome. It then drives loads and
 * shows and runs the main looper before asserting on the flag-1 event codes and their nested error
 * codes. The last test bypasses the SDK and drives an interstitial adapter base directly, to see
 * where its error callback goes.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the full-screen jobs rest on: a waterfall that fails whole is reported (also one with no adapter for the format), a network's show failure reaches the ad, nothing shows when nothing loaded, and the interstitial's daily capping.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenRulesTest {

    @Test
    public void waterfallThatFailsWholeReportsLoadFailure() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        // The activity is finished before the load is requested. The test expects the load to end
        // in a single failure event with nothing loaded.
        activity.finish();
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();

        // data(1) holds only ad events, so index 0 is the first event after init. Both its
        // top-level code and the code of its nested error object are checked.
        JSONObject failed = UnityHost.data(1).get(0);
        assertEquals(1004, failed.getInt("code"));
        assertEquals(-600202, failed.getJSONObject("error").getInt("code"));
        assertFalse(UntiyYodo1Mas.isInterstitialAdLoadedV2());
    }

    @Test
    public void showWithNothingLoadedShowsNothing() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        UntiyYodo1Mas.showRewardAdV2(activity, "{}");
        UnityHost.settle();

        // No house-ad view on the window and an empty event list together show that the show call
        // neither displayed anything nor sent anything to Unity.
        assertNull(UnityHost.shownHouseAd(activity));
        assertEquals(Collections.emptyList(), UnityHost.eventCodes());
    }

    @Test
    public void cappingBlocksTheSecondInterstitialOfTheDay() throws Exception {
        Activity activity = UnityHost.start();
        // The server config for capped-app-key is what turns the daily cap on. The first load and
        // show run normally, and the close tap ends that show.
        UnityHost.init(activity, "capped-app-key", false);
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UnityHost.closeHouseAd(activity);
        UnityHost.settle();

        // The second show and load come after the cap is reached. idleFor moves the main looper
        // clock 31 seconds ahead so that any delayed work they posted also runs.
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        // Five events arrive in order: three from the first load, show and close, then one for
        // each of the two later calls. The last two, at data(1) indexes 3 and 4, carry the same
        // nested error code.
        assertEquals(Arrays.asList(1003, 1001, 1002, 1005, 1004), UnityHost.eventCodes());
        assertEquals(-600205, UnityHost.data(1).get(3).getJSONObject("error").getInt("code"));
        assertEquals(-600205, UnityHost.data(1).get(4).getJSONObject("error").getInt("code"));
        assertFalse(UntiyYodo1Mas.isInterstitialAdLoadedV2());
    }

    @Test
    public void networksWithNoAdapterForTheFormatFailTheLoad() throws Exception {
        // Each round requests all four full-screen formats for kidoz-app-key. Two rounds therefore
        // give eight events, and every one of them is checked for the same nested error code.
        Activity activity = UnityHost.startMas("kidoz-app-key");
        for (int load = 0; load < 2; load++) {
            UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
            UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
            UntiyYodo1Mas.loadRewardedInterstitialAd(activity, "{}");
            UntiyYodo1Mas.loadAppOpenAd(activity, "{}");
            UnityHost.settle();
        }

        assertEquals(Arrays.asList(1004, 1004, 1004, 1004, 1004, 1004, 1004, 1004), UnityHost.eventCodes());
        for (JSONObject event : UnityHost.data(1)) assertEquals(-600001, event.getJSONObject("error").getInt("code"));
    }

    @Test
    public void networkShowFailureReachesTheAdOwner() {
        List<Integer> errors = new ArrayList<>();
        // The anonymous adapter's show reports an error at once through callbackError. It is built
        // with null because nothing else of the base is used here.
        Yodo1MasInterstitialAdapterBase adapter = new Yodo1MasInterstitialAdapterBase(null) {
            @Override
            public void showInterstitialAdvertFromActivity(Activity activity) {
                callbackError(new Yodo1MasError(-600201, "not ready"), 0, "not ready", null);
            }
        };
        adapter.callback = new Yodo1MasInterstitialAdapterBase.Callback() {
            public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase a, Yodo1MasAdRequestResultInfo info) {}
            public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase a, Yodo1MasError error, Yodo1MasAdRequestResultInfo info) {
                errors.add(error.getCode());
            }
            public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase a) {}
            public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase a) {}
            public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase a) {}
        };
        // A null activity is enough because the overridden show never reads it. The assertion
        // checks that callbackError routed exactly one error, with its code unchanged, to
        // onInterstitialAdvertError.
        adapter.showInterstitialAdvertFromActivity(null);

        assertEquals(Collections.singletonList(-600201), errors);
    }
}
