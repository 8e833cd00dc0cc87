/*
 * Drives banners and native ads through the static UntiyYodo1Mas bridge and checks the views it
 * adds to the activity. Legacy banners go into the ConstraintLayout drateno_mas_root. V2 banners
 * and native ads, each keyed by an indexId, go into the FrameLayout drateno_mas_frame_root, so
 * each test reads the root its calls fill. Show, hide and destroy calls are checked against the
 * same view instances, and the messages sent to Unity are read through UnityHost.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Banners (the legacy one and several V2 ones) and native ads over the game's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * The shared parent of V2 banners and native ads.
     */
    private static FrameLayout frameRoot(Activity activity) {
        return activity.findViewById(R.id.drateno_mas_frame_root);
    }

    @Test
    public void legacyBannerShowsMovesAndGoes() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", true);
        UntiyYodo1Mas.showBannerAd(activity);
        UnityHost.settle();

        ConstraintLayout root = activity.findViewById(R.id.drateno_mas_root);
        Yodo1MasBannerAdView banner = (Yodo1MasBannerAdView) root.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        assertTrue(UntiyYodo1Mas.isBannerAdLoaded());
        JSONObject opened = UnityHost.data(1).get(0);
        assertEquals(Yodo1Mas.AdType.Banner.getValue(), opened.getInt("type"));
        assertEquals(1001, opened.getInt("code"));

        // Moving the shown banner reuses the same view rather than adding a second one.
        UntiyYodo1Mas.showBannerAd(activity, "shop", 36, 10, -20);
        assertEquals(1, root.getChildCount());
        assertSame(banner, root.getChildAt(0));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(10, params.leftMargin);
        // The vertical offset of -20 comes out as a bottom margin of 20, while the horizontal 10
        // is kept as the left margin.
        assertEquals(20, params.bottomMargin);
        // With these arguments the banner is pinned to the root's right edge, and left-to-left is
        // cleared.
        assertEquals(R.id.drateno_mas_root, params.rightToRight);
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.leftToLeft);

        UntiyYodo1Mas.dismissBannerAd(activity);
        assertEquals(0, root.getChildCount());
        // Showing again after a plain dismiss puts the very same view back; only
        // dismissBannerAd(activity, true) unloads it.
        UntiyYodo1Mas.showBannerAd(activity, 34);
        assertSame(banner, root.getChildAt(0));
        UntiyYodo1Mas.dismissBannerAd(activity, true);
        UnityHost.settle();
        assertEquals(0, root.getChildCount());
        assertFalse(UntiyYodo1Mas.isBannerAdLoaded());
        // The moves and re-shows send no events of their own: the whole run yields just these two
        // codes.
        assertEquals(Arrays.asList(1001, 1002), UnityHost.eventCodes());
    }

    @Test
    public void severalV2BannersByIndexId() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"top\",\"adPosition\":10}");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"bottom\",\"adSize\":1}");
        UnityHost.settle();

        FrameLayout root = frameRoot(activity);
        // Each indexId gets its own view in the frame root, in load order.
        assertEquals(2, root.getChildCount());
        Yodo1MasBannerAdView top = (Yodo1MasBannerAdView) root.getChildAt(0);
        // adPosition 10 places the banner at the top, centered horizontally.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals(1, top.getChildCount());
        // The two loads together send four messages, each with one of the two codes and one of the
        // two index ids.
        assertEquals(4, UnityHost.data(1).size());
        for (JSONObject event : UnityHost.data(1)) {
            assertTrue(Arrays.asList(1003, 1001).contains(event.getInt("code")));
            assertTrue(Arrays.asList("top", "bottom").contains(event.getString("indexId")));
        }
        Yodo1MasBannerAdView bottom = (Yodo1MasBannerAdView) root.getChildAt(1);
        // adSize 1 gives the bottom banner's ad view the LargeBanner height.
        assertEquals(UntiyYodo1Mas.getBannerHeightInPixels(Yodo1MasBannerAdSize.LargeBanner.getValue()),
                bottom.getChildAt(0).getLayoutParams().height, 0);

        UntiyYodo1Mas.hideBannerAdV2(activity, "{\"indexId\":\"top\"}");
        // Hiding takes the view out of the root but keeps it, so the later show can put it back.
        assertEquals(1, root.getChildCount());
        UntiyYodo1Mas.showBannerAdV2(activity, "{\"indexId\":\"top\",\"customAdPositionX\":30,\"customAdPositionY\":40}");
        // When the banner is shown again, custom X and Y become its left and top margins.
        assertEquals(30, ((FrameLayout.LayoutParams) top.getLayoutParams()).leftMargin);
        assertEquals(40, ((FrameLayout.LayoutParams) top.getLayoutParams()).topMargin);
        UntiyYodo1Mas.destroyBannerAdV2(activity, "{\"indexId\":\"bottom\"}");
        // After destroy, showing the same indexId adds nothing, so only the top banner remains.
        UntiyYodo1Mas.showBannerAdV2(activity, "{\"indexId\":\"bottom\"}");
        assertEquals(1, root.getChildCount());
        assertSame(top, root.getChildAt(0));
    }

    @Test
    public void bannerGeometry() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        float density = activity.getResources().getDisplayMetrics().density;

        // Converting dp to pixels rounds to the nearest pixel: at density 2, 50 dp is (int)(100 +
        // 0.5) = 100, and at density 1.5 it is (int)75.5 = 75.
        assertEquals((int) (50 * density + 0.5f), UntiyYodo1Mas.getBannerHeightInPixels(Yodo1MasBannerAdSize.Banner.getValue()), 0);
        assertEquals((int) (300 * density + 0.5f), UntiyYodo1Mas.getBannerWidthInPixels(Yodo1MasBannerAdSize.IABMediumRectangle.getValue()), 0);
        // getBannerHeight stays in dp; only the InPixels methods scale by density.
        assertEquals(100, UntiyYodo1Mas.getBannerHeight(Yodo1MasBannerAdSize.LargeBanner.getValue()));
        // The adaptive banner is as wide as the screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                UntiyYodo1Mas.getBannerWidthInPixels(Yodo1MasBannerAdSize.AdaptiveBanner.getValue()), 0);
        // A size value of 99 gives a width of 320.
        assertEquals(320, UntiyYodo1Mas.getBannerWidth(99));
    }

    @Test
    public void nativeAdsByIndexId() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        UntiyYodo1Mas.loadNativeAd(activity, "{\"indexId\":\"n1\",\"position\":34,\"width\":300,\"height\":250,\"backgroundColor\":\"#FFFFFF\"}");
        UnityHost.settle();

        FrameLayout root = frameRoot(activity);
        Yodo1MasNativeAdView nativeAd = (Yodo1MasNativeAdView) root.getChildAt(0);
        assertEquals(1, nativeAd.getChildCount());
        // The requested width is applied to the native view as given.
        assertEquals(300, nativeAd.getLayoutParams().width);
        JSONObject loaded = UnityHost.data(1).get(0);
        assertEquals(1003, loaded.getInt("code"));
        assertEquals(Yodo1Mas.AdType.Native.getValue(), loaded.getInt("type"));
        assertEquals("n1", loaded.getString("indexId"));

        // Hiding keeps the native view, and the next show reuses the same instance.
        UntiyYodo1Mas.hideNativeAd(activity, "{\"indexId\":\"n1\"}");
        assertEquals(0, root.getChildCount());
        UntiyYodo1Mas.showNativeAd(activity, "{\"indexId\":\"n1\",\"position\":10,\"width\":300,\"height\":250}");
        assertSame(nativeAd, root.getChildAt(0));
        UntiyYodo1Mas.destroyNativeAd(activity, "{\"indexId\":\"n1\"}");
        assertEquals(0, root.getChildCount());
        // Destroy also empties the view, and a show after it adds nothing to the root.
        assertEquals(0, nativeAd.getChildCount());
        UntiyYodo1Mas.showNativeAd(activity, "{\"indexId\":\"n1\"}");
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void legacyAndV2BannersShareTheScreen() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"top\"}");
        UntiyYodo1Mas.loadNativeAd(activity, "{\"indexId\":\"n1\",\"width\":100,\"height\":100}");
        UntiyYodo1Mas.showBannerAd(activity);
        // The second legacy call must not add a second legacy view.
        UntiyYodo1Mas.showBannerAd(activity);
        UnityHost.settle();

        // The V2 banner and the native ad share the frame root, while the legacy banner sits alone
        // in the other root.
        assertEquals(2, frameRoot(activity).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.drateno_mas_root)).getChildCount());
    }

    @Test
    public void showPlacesTheBannerWhereLoadDid() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        String json = "{\"indexId\":\"side\",\"customAdPositionX\":30}";
        UntiyYodo1Mas.loadBannerAdV2(activity, json);
        // The view is in the root right after the load call, before anything is settled.
        View banner = frameRoot(activity).getChildAt(0);
        int loadedGravity = ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
        UntiyYodo1Mas.hideBannerAdV2(activity, json);
        // Showing with the same JSON must keep the gravity chosen at load time and use the custom
        // X as the left margin.
        UntiyYodo1Mas.showBannerAdV2(activity, json);

        FrameLayout.LayoutParams shown = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(loadedGravity, shown.gravity);
        assertEquals(30, shown.leftMargin);
    }

    @Test
    public void bannerViewLoadsFromAnotherThreadWithNoActivity() throws Exception {
        Activity activity = UnityHost.startMas("demo-app-key");
        // The host activity is paused, stopped and destroyed first, so the load runs with no live
        // activity.
        UnityHost.controller.pause().stop().destroy();
        Yodo1MasBannerAdView banner = new Yodo1MasBannerAdView(activity);
        // loadAd runs on a plain thread, not the main one; join waits for it before the main
        // looper is settled.
        Thread loader = new Thread(banner::loadAd);
        loader.start();
        loader.join();
        UnityHost.settle();

        // The load still registers exactly one config for this view in existSet.
        assertEquals(1, Yodo1MasBannerHelper.getInstance().existSet.stream().filter(config -> config.bannerAdView == banner).count());
    }
}
