/*
 * Drives the privacy dialog that initMas shows when the build config turns it on. While the dialog
 * is open, no init request goes out and Unity gets no answer. The dialog's styling and links
 * follow the config, and confirm is refused until an age is entered. A valid answer starts the SDK
 * and keeps the age and consent, and a later init no longer shows the dialog.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * With the build config's privacy dialog on, init asks the user first, once.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void dialogAnswerSetsAgeCoppaAndConsentBeforeTheSdkStarts() throws Exception {
        Activity activity = UnityHost.start();
        // userPrivacyConfig is a JSON string nested inside the build config JSON, hence the extra
        // escaping. Its title background #FF0000 is checked below as Color.RED.
        UntiyYodo1Mas.setAdBuildConfig(activity, "{\"enableUserPrivacyDialog\":true,"
                + "\"privacyPolicyUrl\":\"https://example.com/privacy\","
                + "\"userPrivacyConfig\":\"{\\\"titleBackgroundColor\\\":\\\"#FF0000\\\"}\"}");
        int requests = UnityHost.server.received("/v1/init/").size();
        UntiyYodo1Mas.initMas(activity, "demo-app-key", UnityHost.OBJECT, UnityHost.METHOD);
        UnityHost.settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The unchanged request count and the empty flag-0 list show that init is held back while
        // the dialog waits.
        assertEquals(requests, UnityHost.server.received("/v1/init/").size());
        assertEquals(0, UnityHost.data(0).size());
        TextView title = dialog.findViewById(R.id.drateno_mas_privacy_title);
        assertEquals(Color.RED, ((ColorDrawable) title.getBackground()).getColor());
        // No user agreement URL is configured, so that link is hidden, while the privacy policy
        // link opens the configured URL.
        assertEquals(View.GONE, dialog.findViewById(R.id.drateno_mas_privacy_agreement).getVisibility());
        dialog.findViewById(R.id.drateno_mas_privacy_policy).performClick();
        assertEquals("https://example.com/privacy", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.drateno_mas_privacy_confirm).performClick();
        assertTrue("no age, no answer", dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.drateno_mas_privacy_age)).setText("10");
        ((CheckBox) dialog.findViewById(R.id.drateno_mas_privacy_consent)).setChecked(true);
        dialog.findViewById(R.id.drateno_mas_privacy_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm starts the SDK asynchronously, so the test runs the looper until the helper
        // reports init.
        UnityHost.waitFor(() -> com.drateno.mas.helper.Yodo1MasHelper.getInstance().isInit());

        assertEquals(1, UnityHost.data(0).get(0).getInt("success"));
        assertEquals(10, UntiyYodo1Mas.getUserAge());
        // The entered age of 10 leaves the user COPPA-restricted, and the ticked box is read back
        // as GDPR consent.
        assertTrue(UntiyYodo1Mas.isCOPPAAgeRestricted());
        assertTrue(UntiyYodo1Mas.isGDPRUserConsent());

        ShadowAlertDialog.reset();
        // Because the answer is kept, a later init sends its answer without a new dialog, which
        // makes two flag-0 answers in all.
        UnityHost.init(activity, "demo-app-key", false);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, UnityHost.data(0).size());
    }
}
