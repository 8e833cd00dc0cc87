/*
 * Checks under Robolectric that starting the host's providers and then calling the application's
 * onCreate records exactly one Umeng pre-initialisation, with a fixed app key and channel.
 */
package com.drateno.plugin.dmp.umeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drateno.mas.UnityHost;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmengInitProviderTest {

    @Test
    public void startUpPreInitialisesUmengWithTheManifestKeyAndChannel() throws Exception {
        // Android creates the providers, then calls the application's onCreate.
        UnityHost.startProviders();
        RuntimeEnvironment.getApplication().onCreate();

        // Asserting a size of exactly one also catches a second pre-initialisation, whether it
        // comes from the provider step or from onCreate.
        assertEquals(1, UMConfigure.preInits.size());
        assertArrayEquals(new String[]{"demo-umeng-app-key", "GooglePlay"}, UMConfigure.preInits.get(0));
    }
}
