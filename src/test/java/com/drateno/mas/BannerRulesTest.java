/*
 * Loads V2 banners through UntiyYodo1Mas against two stub configs, and checks what ends up on
 * screen or in the messages to Unity. With one config the test compares which network's view is
 * shown before and after a refresh tick. The other config is asked for a banner size, and the test
 * reads the failure message it sends.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The rules banners rest on: the best-priced loaded network is shown, and a size no configured
 * network supports is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {

    @Test
    public void theBestPricedLoadedNetworkIsShownAndKeptOnRefresh() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "banner-price-app-key", false);
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"b\"}");
        UnityHost.settle();

        FrameLayout root = activity.findViewById(R.id.drateno_mas_frame_root);
        Yodo1MasBannerAdView banner = (Yodo1MasBannerAdView) root.getChildAt(0);
        // Under the price config the AdView network wins, so its view is the banner's child.
        assertEquals(AdView.class, banner.getChildAt(0).getClass());

        // A refresh tick run by hand must leave the same network's view shown.
        Yodo1MasBannerHelper.getInstance().existSet.iterator().next().timerTask.run();
        UnityHost.settle();
        assertEquals(AdView.class, banner.getChildAt(0).getClass());
    }

    @Test
    public void sizeNoNetworkSupportsIsRefused() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "inmobi-app-key", false);
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"big\",\"adSize\":2}");
        // Advances the main looper three seconds of virtual time so the load can fail and report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        JSONObject refused = UnityHost.data(1).get(0);
        // The refusal carries code 1004 with error code -600203, and its index id ties it to this
        // request.
        assertEquals(1004, refused.getInt("code"));
        assertEquals(-600203, refused.getJSONObject("error").getInt("code"));
        assertEquals("big", refused.getString("indexId"));
    }
}
