/*
 * Checks the privacy and build-config setters Unity calls. A GDPR, CCPA or personalisation change
 * made after AdMob started still reaches AdMob's stored flags. setAdBuildConfig parses booleans,
 * URLs and a nested colour config, and unparseable input leaves the stored config object in place.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void aChangeReachesTheNetworksAlreadyStarted() throws Exception {
        Activity activity = UnityHost.start();
        UntiyYodo1Mas.setAdBuildConfig(activity, "{}");
        UntiyYodo1Mas.setGDPR(false);
        UntiyYodo1Mas.setCCPA(false);
        UnityHost.init(activity, "admob-app-key", false);
        UnityHost.settle();
        // AdMob's flags are read from the activity's private preferences. A default of -1 marks a
        // key that was never written.
        SharedPreferences admob = activity.getPreferences(Activity.MODE_PRIVATE);

        UntiyYodo1Mas.setGDPR(true);
        // GDPR consent set to true writes gad_npa as 0. Turning personalised ads off below
        // overwrites it with 1.
        assertEquals(0, admob.getInt("gad_npa", -1));
        UntiyYodo1Mas.setCCPA(true);
        // CCPA set to true writes gad_rdp as 1.
        assertEquals(1, admob.getInt("gad_rdp", -1));
        UntiyYodo1Mas.setPersonalizedState(false);
        assertEquals(1, admob.getInt("gad_npa", -1));
    }

    @Test
    public void buildConfigFromUnityIsKept() throws Exception {
        Activity activity = UnityHost.start();
        UntiyYodo1Mas.setAdBuildConfig(activity, "{\"enableAdaptiveBanner\":true,\"enableUserPrivacyDialog\":false,"
                + "\"userAgreementUrl\":\"https://example.com/terms\",\"enableUserMessageingPlatform\":\"ENABLE\","
                + "\"userPrivacyConfig\":\"{\\\"buttonTextColor\\\":\\\"#00FF00\\\",\\\"titleTextColor\\\":\\\"\\\"}\"}");

        Yodo1MasAdBuildConfig config = Yodo1MasHelper.getInstance().getAdBuildConfig();
        assertTrue(config.isEnableAdaptiveBanner());
        assertFalse(config.isEnableUserPrivacyDialog());
        assertEquals("https://example.com/terms", config.getUserAgreementUrl());
        // A URL the JSON leaves out stays null rather than empty.
        assertNull(config.getPrivacyPolicyUrl());
        assertEquals(Color.GREEN, config.getUserPrivacyConfig().getButtonTextColor());
        // The empty title colour string falls back to white, while #00FF00 parses to Color.GREEN.
        assertEquals(Color.WHITE, config.getUserPrivacyConfig().getTitleTextColor());
    }

    @Test
    public void malformedBuildConfigChangesNothingAndBadColourDropsOnlyTheColours() throws Exception {
        Activity activity = UnityHost.start();
        UntiyYodo1Mas.setAdBuildConfig(activity, "{\"enableAdaptiveBanner\":true}");
        Yodo1MasAdBuildConfig kept = Yodo1MasHelper.getInstance().getAdBuildConfig();
        UntiyYodo1Mas.setAdBuildConfig(activity, "{not json");
        UntiyYodo1Mas.setAdBuildConfig(activity, "");
        // Neither the unparseable string nor the empty one replaces the config, so the very same
        // instance is still held.
        assertSame(kept, Yodo1MasHelper.getInstance().getAdBuildConfig());

        UntiyYodo1Mas.setAdBuildConfig(activity, "{\"enableUserPrivacyDialog\":true,\"userPrivacyConfig\":\"{\\\"titleTextColor\\\":\\\"nocolour\\\"}\"}");
        assertTrue(Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserPrivacyDialog());
        // One unparseable colour sets the whole privacy UI config to null, while the dialog flag
        // from the same JSON is still applied.
        assertNull(Yodo1MasHelper.getInstance().getAdBuildConfig().getUserPrivacyConfig());
    }
}
