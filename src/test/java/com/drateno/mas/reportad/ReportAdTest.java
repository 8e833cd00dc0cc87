/*
 * Exercises the report-an-ad dialog that showPopupToReportAd opens after an AppLovin MAX
 * interstitial has been shown. A complete report is posted to the test server. A report without an
 * issue is refused with a toast. A report that cannot be sent goes out at the next init. pick
 * opens a selector in the dialog and chooses its first menu item, and the assertions read
 * UnityHost.server's adReports or the requests it received on /v1/ad_issues/.
 */
package com.drateno.mas.reportad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.drateno.mas.R;
import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * A player reports an ad they saw, from Unity's showPopupToReportAd.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAdTest {

    /** An interstitial through AppLovin MAX, whose adapter records the ads it showed. */
    private static Activity showAnInterstitial() throws Exception {
        Activity activity = UnityHost.start();
        // start and init are called separately, so the same activity can be passed to init again
        // later.
        UnityHost.init(activity, "applovin-app-key", false);
        UntiyYodo1Mas.loadInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        UntiyYodo1Mas.showInterstitialAdV2(activity, "{}");
        UnityHost.settle();
        // The popup opens only after the interstitial was shown and settled, so there is a shown
        // ad to report.
        UntiyYodo1Mas.showPopupToReportAd(activity);
        UnityHost.settle();
        return activity;
    }

    /**
     * Clicks the selector layout, then calls the latest popup menu's item-click listener directly
     * with its first item instead of tapping it.
     */
    private static void pick(Dialog dialog, int layout) {
        dialog.findViewById(layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
    }

    @Test
    public void reportOfAShownAdReachesTheServer() throws Exception {
        showAnInterstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.reportad_adtye_slect_layout);
        pick(dialog, R.id.reportad_issue_type_slect_layout);
        ((EditText) dialog.findViewById(R.id.reportad_emial_et)).setText("player@example.com");
        ((EditText) dialog.findViewById(R.id.reportad_desc_et)).setText("stuck on black");
        // Counted before submit, so the wait below is for a new report and the index received
        // points at it.
        int received = UnityHost.server.adReports.size();
        dialog.findViewById(R.id.yodo1mas_reportad_submit).performClick();
        // The dialog closes on submit, before the report has reached the server.
        assertFalse(dialog.isShowing());
        // The report arrives later than the click, so the test polls until the server holds one
        // more.
        UnityHost.waitFor(() -> UnityHost.server.adReports.size() > received);

        JSONObject report = UnityHost.server.adReports.get(received);
        assertEquals(Yodo1Mas.AdType.Interstitial.getValue(), report.getInt("ad_type"));
        // Picking the first issue item gives issue_type 1.
        assertEquals(1, report.getInt("issue_type"));
        assertEquals("player@example.com", report.getString("email"));
        assertEquals("stuck on black", report.getString("issue_desc"));
        assertEquals("applovin-app-key", report.getString("app_key"));
        // report_ad_index selects the reported ad out of ads_list; it must be the interstitial's
        // MAX unit.
        JSONObject ad = report.getJSONArray("ads_list").getJSONObject(report.getInt("report_ad_index"));
        assertEquals("AppLovin", ad.getString("ad_network"));
        assertEquals("b2c3d4e5f6071829", ad.getString("ad_unit_id"));
    }

    @Test
    public void submitWithoutAnIssueIsRefusedAndCancelCloses() throws Exception {
        showAnInterstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.reportad_adtye_slect_layout);
        int requests = UnityHost.server.received("/v1/ad_issues/").size();
        dialog.findViewById(R.id.yodo1mas_reportad_submit).performClick();

        assertTrue(dialog.isShowing());
        // Only the ad was picked, so submit is refused: the dialog stays open and a toast explains
        // why.
        assertEquals("Please select the problematic Ad and specify Ad Issues before submitting.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.yodo1mas_reportad_cancel).performClick();
        UnityHost.settle();
        assertFalse(dialog.isShowing());
        // No request reached /v1/ad_issues/ between the refused submit and the cancel.
        assertEquals(requests, UnityHost.server.received("/v1/ad_issues/").size());
    }

    @Test
    public void reportThatCannotBeSentIsSentAtTheNextInit() throws Exception {
        Activity activity = showAnInterstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.reportad_adtye_slect_layout);
        pick(dialog, R.id.reportad_issue_type_slect_layout);
        // Saves the server address from the system property so it can be restored before the
        // second init.
        String server = System.getProperty("drateno.server");
        int received = UnityHost.server.adReports.size();
        // Points the SDK at a local address where the send fails.
        System.setProperty("drateno.server", "http://127.0.0.1:9");
        dialog.findViewById(R.id.yodo1mas_reportad_submit).performClick();
        // A fixed one-second sleep gives the failing send time to finish before the count is
        // checked.
        Thread.sleep(1000);
        UnityHost.settle();
        assertEquals(received, UnityHost.server.adReports.size());

        System.setProperty("drateno.server", server);
        // With the address restored, running init again on the same activity must deliver the kept
        // report, exactly one more than before.
        UnityHost.init(activity, "applovin-app-key", false);
        UnityHost.waitFor(() -> UnityHost.server.adReports.size() > received);
        assertEquals(received + 1, UnityHost.server.adReports.size());
    }
}
