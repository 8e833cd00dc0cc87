/*
 * Drives each AppLovin MAX format from Unity with the applovin-app-key config and checks three
 * outputs: the per-type event codes, the revenue the SDK logs, and, for banner and native, the
 * text that ends up on screen. start turns on debug logging, which lastRevenue needs because it
 * parses the last "track adRevenue: " line under the [Yodo1Mas] log tag. assertRevenue then checks
 * the fields common to every format.
 */
package com.drateno.mas.mediation.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.reportad.Yodo1MasAdRecord;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each format through AppLovin MAX (config applovin-app-key), as Unity calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinMaxTest {

    static Activity start(String appKey) throws Exception {
        Activity activity = UnityHost.startMas(appKey);
        // Debug logging is switched on right after init, before any ad loads, so the revenue lines
        // are logged.
        Yodo1MasLog.setDebug(true);
        return activity;
    }

    /** The last ad revenue the SDK tracked, read from its log. */
    private static JSONObject lastRevenue() throws Exception {
        // Scans every log item of the tag and keeps the last match, so later revenue lines
        // overwrite earlier ones; the result stays null if none matches. For a message "x track
        // adRevenue: {...}", only the JSON after the marker is parsed.
        JSONObject revenue = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[Yodo1Mas]")) {
            int at = item.msg.indexOf("track adRevenue: ");
            if (at >= 0) revenue = new JSONObject(item.msg.substring(at + "track adRevenue: ".length()));
        }
        return revenue;
    }

    private static void assertRevenue(String format, String adUnitId) throws Exception {
        // With no revenue line logged this is null, and the first getString throws, failing the
        // test.
        JSONObject revenue = lastRevenue();
        assertEquals("appLovin", revenue.getString("mediation"));
        assertEquals("AppLovin", revenue.getString("adNetwork"));
        assertEquals(format, revenue.getString("adFormat"));
        assertEquals(adUnitId, revenue.getString("adUnitId"));
        assertEquals("USD", revenue.getString("currency"));
        // Only a positive amount is required; the exact value is not fixed.
        assertTrue(revenue.getDouble("revenue") > 0);
    }

    /**
     * Pre-order walk that appends the text of each TextView in the tree, parents before children.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static List<String> screenTexts(Activity activity) {
        // Collects from the decor view, so texts from every part of the window are included.
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void rewardedLoadsShowsRewardsAndIsRecorded() throws Exception {
        Activity activity = start("applovin-app-key");
        UntiyYodo1Mas.loadRewardAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isRewardedAdLoadedV2());
        UntiyYodo1Mas.showRewardAdV2(activity, "{\"adPlacement\":\"level_end\"}");
        UnityHost.settle();

        assertEquals(Arrays.asList(1003, 1001, 2001, 1002), UnityHost.eventCodes(Yodo1Mas.AdType.Reward.getValue()));
        assertRevenue("Rewarded", "a1b2c3d4e5f60718");
        // The newest record is the last in the list; its type, unit id and network must match the
        // rewarded ad just shown.
        List<Yodo1MasAdRecord> records = Yodo1MasAdReportHelper.getInstance().getRecords();
        Yodo1MasAdRecord record = records.get(records.size() - 1);
        assertEquals(Yodo1Mas.AdType.Reward.getValue(), record.mas_ad_type);
        assertEquals("a1b2c3d4e5f60718", record.ad_unit_id);
        assertEquals("AppLovin", record.ad_network);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        Activity activity = start("applovin-app-key");
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isInterstitialAdLoadedV2());
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UnityHost.settle();

        assertEquals(Arrays.asList(1003, 1001, 1002), UnityHost.eventCodes(Yodo1Mas.AdType.Interstitial.getValue()));
        assertRevenue("Interstitial", "b2c3d4e5f6071829");
    }

    @Test
    public void appOpenLoadsAndShows() throws Exception {
        Activity activity = start("applovin-app-key");
        UntiyYodo1Mas.loadAppOpenAd(activity, "{}");
        UnityHost.settle();
        assertTrue(UntiyYodo1Mas.isAppOpenAdLoaded());
        UntiyYodo1Mas.showAppOpenAd(activity, "{}");
        UnityHost.settle();

        assertEquals(Arrays.asList(1003, 1001, 1002), UnityHost.eventCodes(Yodo1Mas.AdType.AppOpen.getValue()));
        assertRevenue("App Open", "c3d4e5f60718293a");
    }

    @Test
    public void bannerLoadsOnScreen() throws Exception {
        Activity activity = start("applovin-app-key");
        UntiyYodo1Mas.loadBannerAdV2(activity, "{\"indexId\":\"top\"}");
        UnityHost.settle();

        assertEquals(Arrays.asList(1003, 1001), UnityHost.eventCodes(Yodo1Mas.AdType.Banner.getValue()));
        // The first entry of data(1) must carry the indexId passed to the load.
        assertEquals("top", UnityHost.data(1).get(0).getString("indexId"));
        assertRevenue("Banner", "d4e5f60718293a4b");
        // Matches only the prefix of the banner's text, up to the hyphen after the unit id.
        assertTrue(screenTexts(activity).toString().contains("AppLovin banner d4e5f60718293a4b-"));
    }

    @Test
    public void nativeViewIsBuiltFromTheLoadedAd() throws Exception {
        Activity activity = start("applovin-app-key");
        // Width and height are passed with the native load; only the resulting texts are checked.
        UntiyYodo1Mas.loadNativeAd(activity, "{\"indexId\":\"card\",\"width\":600,\"height\":300}");
        UnityHost.settle();

        assertEquals(Arrays.asList(1003), UnityHost.eventCodes(Yodo1Mas.AdType.Native.getValue()));
        assertRevenue("Native", "e5f60718293a4b5c");
        List<String> texts = screenTexts(activity);
        // containsAll ignores order and extra texts; the full text list is the failure message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("AppLovin ad", "Ad unit e5f60718293a4b5c", "Open")));
    }
}
