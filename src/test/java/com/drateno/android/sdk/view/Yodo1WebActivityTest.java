/*
 * Drives Yodo1WebActivity under Robolectric and inspects its WebView, its bar buttons and its
 * window flags. Every intent carries a start url, and the tests add other extras as needed. The
 * shadow WebView stands in for the page engine: the tests push history entries and fire page
 * callbacks by hand, then idle the main looper so posted work runs. One case turns on the dialog
 * extras. Another registers a host activity with Yodo1Builder first, so that a link of another
 * scheme has an activity to be started from.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.drateno.android.sdk.Yodo1Builder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Yodo1WebActivityTest {

    /**
     * Extras come as key and value pairs, so an odd count reads past the end of the array and
     * throws. setup() takes the activity through create, start and resume before it is returned.
     */
    private static Yodo1WebActivity open(String... extras) {
        Intent intent = new Intent().putExtra("url", "https://pages.example/start");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(Yodo1WebActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUrlWithBackOnceThereIsHistoryAndClose() {
        Yodo1WebActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("https://pages.example/start", web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // With no history yet there is nothing to go back to, so back starts disabled.
        assertFalse(activity.backButton.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(com.drateno.mas.R.id.drateno_webpage_actionbar).getVisibility());
        int flags = activity.getWindow().getAttributes().flags;
        // Outside dialog mode the window keeps this flag, which lets touches outside the window
        // pass to the windows behind it.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);

        // Runs the client's page callbacks for the start url, as a finished load would.
        web.performSuccessfulPageLoadClientCallbacks();
        // a web link is not taken over: the WebView itself follows it as it is
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://pages.example/next"));
        web.pushEntryToHistory("https://pages.example/start"); // the history a real WebView keeps
        web.pushEntryToHistory("https://pages.example/next");
        activity.webView.loadUrl("https://pages.example/next");
        // Idling the main looper runs any work the load posted before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://pages.example/next", web.getLastLoadedUrl());
        // The two history entries give the WebView a page to go back to.
        assertTrue(activity.backButton.isEnabled());
        activity.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());

        activity.findViewById(com.drateno.mas.R.id.drateno_webpage_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void extrasHideTheBarAndMakeAModalDialog() {
        // The hide value is given in capitals and still counts as true.
        Yodo1WebActivity activity = open("hideActionBar", "TRUE", "isDialog", "true", "isCloseTouchOutSide", "true");
        assertEquals(View.GONE, activity.findViewById(com.drateno.mas.R.id.drateno_webpage_actionbar).getVisibility());
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The dialog's WebView is narrower than the screen by a seventh, using integer division:
        // on a 480-pixel display that is 480 - 68 = 412.
        assertEquals(width - width / 7, activity.webView.getLayoutParams().width);
        int flags = activity.getWindow().getAttributes().flags;
        // In this modal dialog the flag is cleared, so touches outside are not passed to the
        // windows behind.
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Test
    public void aLinkOfAnotherSchemeGoesToOpenWebPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The link is started from the activity handed to Yodo1Builder, so that is where the
        // started intent is looked up.
        Yodo1Builder.getInstance().init(game);
        Yodo1WebActivity activity = open();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:help@pages.example"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto:help@pages.example", started.getDataString());
        // Taking the link over leaves the WebView on its start page.
        assertEquals("https://pages.example/start", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
