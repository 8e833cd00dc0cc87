/*
 * Calls the static Unity bridge UnityYodo1AntiAddiction the way a game would, and reads the
 * answers it sends back through UnityPlayer.messages. UnityHost starts an activity and a stub
 * server for each test. Each call after init is answered asynchronously, so answer() waits for the
 * next message and checks that it belongs to the call just made. The tests run in name order:
 * first the one that calls before any init, then a certified player, a guest player and a refused
 * certification.
 */
package com.drateno.anti.bridge.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.anti.bridge.adapter.Yodo1AntiAddictionAdapter;
import com.drateno.mas.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.server.StubServer;

/** The calls share the bridge's adapter: the test before init runs first (its name sorts first). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityYodo1AntiAddictionTest {

    /** An id number of someone born that many years ago today. */
    private static String idNumber(int years) {
        // The birth date is written as yyyyMMdd between a fixed prefix and suffix. Because it is
        // exactly the given number of years before today, the service computes that whole age,
        // which is why idNumber(30) yields an age of 30 below.
        return "110101" + LocalDate.now().minusYears(years).format(DateTimeFormatter.BASIC_ISO_DATE) + "123X";
    }

    /** Unity's next message: the answer of the call just made. */
    private static JSONObject answer(String call) throws Exception {
        // Polls every 20 ms, up to 250 times, so a reply has about five seconds to arrive; if none
        // comes, the removal below finds the list empty and throws.
        for (int i = 0; i < 250 && UnityPlayer.messages.isEmpty(); i++) Thread.sleep(20);
        String[] message;
        // The reply is posted from another thread, so the list is locked while its head is taken.
        synchronized (UnityPlayer.messages) {
            message = UnityPlayer.messages.remove(0);
        }
        // Each message is an object name, a method name and a JSON payload, in that order.
        assertEquals(Yodo1AntiAddictionAdapter.UNITY_OBJECT, message[0]);
        assertEquals(Yodo1AntiAddictionAdapter.UNITY_METHOD, message[1]);
        JSONObject json = new JSONObject(message[2]);
        assertEquals(call, json.getString("call"));
        return json;
    }

    @Test
    public void aCallBeforeInitReachesNoService() throws Exception {
        UnityHost.start();
        UnityYodo1AntiAddiction.UnityVerifyCertificationInfo("Li Lei", idNumber(30), "player-0");
        UnityYodo1AntiAddiction.UnityOnline("player-0", "");
        UnityYodo1AntiAddiction.UnityVerifyPurchase(6, "CNY", "gems", "t-0");
        UnityYodo1AntiAddiction.UnityReportProductReceipt("receipt-0");
        UnityYodo1AntiAddiction.UnityOffline("player-0", "");

        assertFalse(UnityYodo1AntiAddiction.UnityIsGuestUser());
        // Gives any background request these calls might have started time to reach the server
        // before the checks.
        Thread.sleep(300);
        assertTrue(UnityHost.server.received("/anti/").isEmpty());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void certifiedPlayer() throws Exception {
        Activity activity = UnityHost.start();
        UnityYodo1AntiAddiction.UnityInit(activity, "app-1", "key-1", "2021.3", "GooglePlay");
        UnityYodo1AntiAddiction.UnityOnline("player-1", "");
        // A fresh player who comes online is not yet certified and counts as a guest.
        assertFalse(answer("online").getBoolean("certified"));
        assertTrue(UnityYodo1AntiAddiction.UnityIsGuestUser());

        UnityYodo1AntiAddiction.UnityVerifyCertificationInfo("Li Lei", idNumber(30), "player-1");
        JSONObject certification = answer("verifyCertificationInfo");
        assertEquals(1, certification.getInt("success"));
        assertEquals(30, certification.getInt("age"));
        // A successful certification ends guest status for the player.
        assertFalse(UnityYodo1AntiAddiction.UnityIsGuestUser());

        UnityYodo1AntiAddiction.UnityVerifyPurchase(6, "CNY", "gems", "t-1");
        assertEquals("t-1", answer("verifyPurchase").getString("transaction_id"));
        UnityYodo1AntiAddiction.UnityReportProductReceipt("receipt-1");
        assertEquals(1, answer("reportProductReceipt").getInt("success"));
        UnityYodo1AntiAddiction.UnityOffline("player-1", "");
        JSONObject offline = answer("offline");
        assertEquals(1, offline.getInt("success"));
        assertTrue(offline.has("played_seconds"));
    }

    @Test
    public void guestPlayer() throws Exception {
        Activity activity = UnityHost.start();
        // This init overload also takes a region, which the offline request later sends on as
        // region_code.
        UnityYodo1AntiAddiction.UnityInit(activity, "app-1", "key-1", "2021.3", "GooglePlay", "CN");
        UnityYodo1AntiAddiction.UnityOnline("player-2", "");
        assertFalse(answer("online").getBoolean("certified"));
        assertTrue(UnityYodo1AntiAddiction.UnityIsGuestUser());

        UnityYodo1AntiAddiction.UnityOffline("player-2", "");
        assertEquals(1, answer("offline").getInt("success"));
        List<StubServer.Received> offline = UnityHost.server.received("/anti/offline");
        // Reads the last offline request, the one this test's offline call made.
        JSONObject request = new JSONObject(offline.get(offline.size() - 1).body);
        assertEquals("CN", request.getString("region_code"));
        assertEquals("player-2", request.getString("open_id"));
    }

    @Test
    public void refusedCertification() throws Exception {
        Activity activity = UnityHost.start();
        UnityYodo1AntiAddiction.UnityInit(activity, "app-1", "key-1", "2021.3", "GooglePlay");
        // The service answers this id number with a refusal, so the player stays a guest.
        UnityYodo1AntiAddiction.UnityVerifyCertificationInfo("Han Meimei", "110101199013321234", "player-3");
        JSONObject refused = answer("verifyCertificationInfo");
        assertEquals(0, refused.getInt("success"));
        assertEquals("real name or id number is not valid", refused.getString("error"));
        assertTrue(UnityYodo1AntiAddiction.UnityIsGuestUser());
    }
}
