/*
 * Opens the debugger screens that Unity's showDebugger starts and reads their list rows through
 * DebuggerRows as title=detail strings, with a suffix naming any icon shown. The SDK is
 * initialised once with debugger-app-key and stays initialised across tests, while each test gets
 * a new activity. Each test opens the main screen, waits for its progress dialog to close, then
 * taps rows and follows the started intents into the ads-config, integration and detail screens.
 */
package com.drateno.mas.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drateno.mas.R;
import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.debugger.config.Yodo1MasDebuggerAdsConfigActivity;
import com.drateno.mas.debugger.integration.Yodo1MasDebuggerIntegrationActivity;
import com.drateno.mas.debugger.integration.detail.Yodo1MasDebuggerIntegrationDetailActivity;
import com.drateno.mas.helper.Yodo1MasHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

/**
 * The debugger's screens, from Unity's showDebugger, for an app whose config
 * (debugger-app-key) names the house network, AdMob, AppLovin MAX, LevelPlay and Mintegral.
 */
@RunWith(RobolectricTestRunner.class)
public class DebuggerTest {
    /**
     * The main screen and the ads-config screen both use this list id.
     */
    private static final int MAIN_LIST = R.id.drateno_mas_debugger_list;
    /**
     * These suffixes are what DebuggerRows.texts appends for the drawable resource a row's icon
     * was created from.
     */
    private static final String PASS = "+drateno_mas_check_pass";
    private static final String WARN = "+drateno_mas_check_warn";
    private static final String ARROW = "+drateno_mas_arrow_right";

    /**
     * The activity from which showDebugger is called.
     */
    private Activity game;

    @Before
    public void initialised() throws Exception {
        // start() makes a new server and clears Unity's received messages before each test.
        game = UnityHost.start();
        // the SDK stays initialised between the tests of this class
        if (!Yodo1MasHelper.getInstance().isInit()) UnityHost.init(game, "debugger-app-key", false);
    }

    @Test
    public void mainScreenShowsTheAppAndItsConfigAndOpensTheAdsConfigOfAnAdType() throws Exception {
        UntiyYodo1Mas.showDebugger(game);
        Activity main = DebuggerRows.openMain(game);
        List<String> rows = DebuggerRows.texts(main, MAIN_LIST);
        // containsAll ignores row order and any extra rows, and the full row list is printed if
        // the check fails. Interstitial Video shows null and no arrow because it has no network.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("AppKey=debugger-app-key", "App Version=1.0" + PASS, "IP=127.0.0.1",
                "MAS SDK Version=4.10.0" + WARN, "Integration Status=Success" + PASS, "Ads Config=Test ads",
                "Rewarded Video=drateno" + ARROW, "Interstitial Video=null", "Banner=admob" + ARROW)));
        // Filling the main screen posts to the debug info endpoint, and that request body carries
        // the SDK version.
        JSONObject sent = new JSONObject(UnityHost.server.received("/v1/debug/info").get(0).body);
        assertEquals("4.10.0", sent.getString("sdk_version"));

        // A tap on a row without a network starts no screen, so tap returns null.
        assertNull("no network, nothing to open", DebuggerRows.tap(main, MAIN_LIST, "Interstitial Video"));
        Intent adsConfig = DebuggerRows.tap(main, MAIN_LIST, "Banner");
        assertEquals("Banner", adsConfig.getStringExtra("ad_type"));
        assertEquals("admob", adsConfig.getStringExtra("ad_network"));
        Activity screen = DebuggerRows.open(Yodo1MasDebuggerAdsConfigActivity.class, adsConfig);
        // After the header row, the ads-config screen lists each ad unit id with the detail text
        // the config gives it, in the config's order.
        assertEquals(Arrays.asList("Banner=admob", "ca-app-pub-1234567890123456/1000000005=0.5 fixed",
                "ca-app-pub-1234567890123456/1000000007=0.3 bidding"), DebuggerRows.texts(screen, MAIN_LIST));
    }

    @Test
    public void integrationListShowsTheNetworksOfTheBuildAndTheirDetail() throws Exception {
        UntiyYodo1Mas.showDebugger(game);
        Intent integration = DebuggerRows.tap(DebuggerRows.openMain(game), MAIN_LIST, "Integration Status");
        assertFalse("startActivity refuses an intent that holds file descriptors", integration.hasFileDescriptors());
        Activity list = DebuggerRows.open(Yodo1MasDebuggerIntegrationActivity.class, integration);
        int listId = R.id.drateno_mas_debugger_integration_list;
        // the networks whose SDK and adapter the build holds, in the debugger's order
        assertEquals(Arrays.asList("AdMob=1.0.0" + PASS, "Applovin=11.11.3" + PASS, "InMob=10.1.4" + PASS,
                "IronSource=8.4.0" + PASS, "Mintegral=16.4.81" + PASS, "Vungle=7.5.0" + PASS, "Yandex=5.0.0" + PASS,
                "Drateno=4.10.0" + PASS), DebuggerRows.texts(list, listId));

        // For each network, detail taps its row, opens the detail screen with the tapped intent
        // and checks that the screen title matches the network name.
        assertTrue(detail(list, "AdMob").containsAll(Arrays.asList("SDK=1.0.0",
                "Initialization Status=Initialized" + WARN, "INTERNET=" + PASS)));
        assertTrue(detail(list, "Applovin").containsAll(Arrays.asList("SDK=11.11.3",
                "Initialization Status=Initialized" + WARN, "ACCESS_NETWORK_STATE=" + PASS)));
        assertTrue(detail(list, "IronSource").contains("Initialization Status=Initialized" + WARN));
        assertTrue(detail(list, "Mintegral").contains("Initialization Status=Initialized" + WARN));
    }

    /** The rows of a network's detail screen, opened by a tap on its row of the integration list. */
    private static List<String> detail(Activity list, String network) {
        Intent detail = DebuggerRows.tap(list, R.id.drateno_mas_debugger_integration_list, network);
        assertFalse(detail.hasFileDescriptors());
        Activity screen = DebuggerRows.open(Yodo1MasDebuggerIntegrationDetailActivity.class, detail);
        assertEquals(network, screen.getTitle());
        return DebuggerRows.texts(screen, R.id.drateno_mas_debugger_integration_detail_list);
    }

    @Test
    public void mainScreenFillsWhenTheManifestHasNoMetaData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With meta-data cleared, the integration status row must still read Success with a pass
        // mark.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        UntiyYodo1Mas.showDebugger(game);
        List<String> rows = DebuggerRows.texts(DebuggerRows.openMain(game), MAIN_LIST);
        assertTrue(rows.toString(), rows.contains("Integration Status=Success" + PASS));
    }

    @Test
    public void mainScreenFillsWhenTheDebugInfoServerIsUnreachable() throws Exception {
        int closedPort;
        // Binding to port 0 on loopback yields a free port. Closing the socket at once leaves
        // nothing listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The drateno.server property points the SDK at that closed port, so the debug info
        // request fails. The rows still fill, with IP as null and App Version without its pass
        // mark.
        System.setProperty("drateno.server", "http://127.0.0.1:" + closedPort);
        UntiyYodo1Mas.showDebugger(game);
        List<String> rows = DebuggerRows.texts(DebuggerRows.openMain(game), MAIN_LIST);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("App Version=1.0", "IP=null",
                "Rewarded Video=drateno" + ARROW)));
    }
}
