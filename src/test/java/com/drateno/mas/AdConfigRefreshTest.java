/*
 * Checks that a banner refresh fetches the ad config again once a check is due, and how it reacts
 * to what comes back. The stub server serves a config per app key. The tests publish either a
 * changed copy or an answer that is not a config, mark the check as due with dueForCheck, and then
 * run the check by hand, through the banner's refresh task or through the check helper directly.
 * Counting requests to the init path shows whether a fetch happened. The second test puts the stub
 * config back in a finally block, so the server is left serving a valid one.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.helper.Yodo1MasAdConfigCheckHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The banner's 30-second refresh checks the ad config every 4 hours; a changed config is applied
 * again and the ads are reset, while an answer that is no config is not applied.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigRefreshTest {

    @Test
    public void changedConfigIsReappliedAndTheBannerReloads() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"b\"}");
        UnityHost.settle();
        Yodo1MasBannerConfig banner = Yodo1MasBannerHelper.getInstance().existSet.iterator().next();
        // Kept so the test can show afterwards that this timer was cancelled.
        Timer refreshTimer = banner.timer;
        int requests = UnityHost.server.received("/v1/init/demo-app-key").size();

        // Runs one refresh tick directly instead of waiting for it; the config was only just
        // fetched, so no check is due yet.
        banner.timerTask.run();
        UnityHost.settle();
        assertEquals("no check within 4 hours", requests, UnityHost.server.received("/v1/init/demo-app-key").size());

        String config = new String(Files.readAllBytes(Paths.get("stubs/mas-config/demo-app-key.json")));
        // Renames the network's banner ad id so the applied config can be told apart from the old
        // one.
        UnityHost.server.publishMasConfig("demo-app-key", config.replace("drateno-banner-1", "drateno-banner-2"));
        dueForCheck(activity);
        banner.timerTask.run();
        // while the new config is applied, the network's adapter is gone a moment
        UnityHost.waitFor(() -> Yodo1MasHelper.getInstance().getAdapter("drateno") != null && "drateno-banner-2".equals(
                Yodo1MasHelper.getInstance().getAdapter("drateno").bannerAdIds.get(0).adId));

        // The due check made exactly one more fetch.
        assertEquals(requests + 1, UnityHost.server.received("/v1/init/demo-app-key").size());
        FrameLayout root = activity.findViewById(R.id.drateno_mas_frame_root);
        Yodo1MasBannerAdView view = (Yodo1MasBannerAdView) root.getChildAt(0);
        assertEquals(1, view.getChildCount());
        List<Integer> codes = UnityHost.eventCodes();
        // After the reset, the last two events are codes 1003 then 1001, in that order.
        assertEquals(Arrays.asList(1003, 1001), codes.subList(codes.size() - 2, codes.size()));
        // the reloaded banner refreshes on a new timer, and the old one is stopped
        assertThrows(IllegalStateException.class, () -> refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void answerThatIsNoConfigLeavesTheAdsAsTheyAre() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        int requests = UnityHost.server.received("/v1/init/demo-app-key").size();
        UnityHost.server.publishMasConfig("demo-app-key", "<html>Service Unavailable</html>");
        try {
            dueForCheck(activity);
            Yodo1MasAdConfigCheckHelper.getInstance().checkTheNewAdConfig(activity, null);
            // A new request shows the check ran; the assert below then finds the adapter still in
            // place.
            UnityHost.waitFor(() -> UnityHost.server.received("/v1/init/demo-app-key").size() > requests);
        } finally {
            // Restores the real config even when the wait fails.
            UnityHost.server.publishMasConfig("demo-app-key", new String(Files.readAllBytes(Paths.get("stubs/mas-config/demo-app-key.json"))));
        }
        assertNotNull("the network stays started", Yodo1MasHelper.getInstance().getAdapter("drateno"));
    }

    /** The device is online, and the config was fetched more than 4 hours ago. */
    private static void dueForCheck(Activity activity) throws Exception {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as the active, connected network.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // latestTime is private, so reflection sets it.
        Field latestTime = Yodo1MasAdConfigCheckHelper.class.getDeclaredField("latestTime");
        latestTime.setAccessible(true);
        // Four hours and one minute is 14,400,000 + 60,000 = 14,460,000 ms before now, just past
        // the four-hour interval.
        latestTime.setLong(Yodo1MasAdConfigCheckHelper.getInstance(), System.currentTimeMillis() - Duration.ofHours(4).plusMinutes(1).toMillis());
    }
}
