/*
 * Checks the init calls Unity makes, both legacy init and initMas, each of which answers Unity
 * with one flag-0 message. The cases are success, a manifest with no meta-data, a key the server
 * refuses and an empty key. UnityHost.init returns only after that answer arrives, so the
 * assertions can follow right away.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initFromUnityReachesReadySdk() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", true);

        // The first message is the init answer, addressed to the host's object and method. Its
        // data is itself JSON carried as a string inside the outer JSON, hence the doubled
        // escaping.
        String[] message = UnityPlayer.messages.get(0);
        assertEquals(UnityHost.OBJECT, message[0]);
        assertEquals(UnityHost.METHOD, message[1]);
        assertEquals("{\"flag\":0,\"data\":\"{\\\"success\\\":1,\\\"error\\\":\\\"\\\"}\"}", message[2]);
        assertTrue(Yodo1MasHelper.getInstance().isInit());
        // The legacy call leaves isUseNewApi false, whereas initMas in the refused-key test leaves
        // it true.
        assertFalse(Yodo1MasHelper.getInstance().isUseNewApi);
        assertTrue(Yodo1MasHelper.getInstance().isTestMode());
        // The init request body the server received carries both the SDK version and the app
        // version.
        JSONObject body = new JSONObject(UnityHost.server.received("/v1/init/demo-app-key").get(0).body);
        assertEquals("4.10.0", body.getString("sdk_version"));
        assertEquals("1.0", body.getString("app_version"));
    }

    @Test
    public void initWhenTheManifestHasNoMetaData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the package's applicationInfo.metaData to null checks that init still succeeds
        // when the manifest bundle is missing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        UnityHost.init(UnityHost.start(), "demo-app-key", false);

        assertEquals(1, UnityHost.data(0).get(0).getInt("success"));
    }

    @Test
    public void initWithKeyTheServerRefusesFails() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "unknown-app-key", false);

        List<JSONObject> init = UnityHost.data(0);
        assertEquals(1, init.size());
        assertEquals(0, init.get(0).getInt("success"));
        // The error field is a JSON string, so it is parsed again to read its code and a message
        // that mentions the server's 404.
        JSONObject error = new JSONObject(init.get(0).getString("error"));
        assertEquals(-100501, error.getInt("code"));
        assertTrue(error.getString("message").contains("404"));
        assertTrue(Yodo1MasHelper.getInstance().isUseNewApi);
        assertFalse(Yodo1MasHelper.getInstance().isInit());
    }

    @Test
    public void initWithEmptyKeyFailsWithoutRequest() throws Exception {
        Activity activity = UnityHost.start();
        // The request count taken before init lets the final check show that the empty key was
        // refused without any request reaching the server.
        int requests = UnityHost.server.received("/v1/init/").size();
        UnityHost.init(activity, "", true);

        JSONObject error = new JSONObject(UnityHost.data(0).get(0).getString("error"));
        assertEquals(-600002, error.getInt("code"));
        assertEquals(requests, UnityHost.server.received("/v1/init/").size());
    }
}
