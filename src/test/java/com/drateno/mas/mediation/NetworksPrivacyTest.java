/*
 * Checks that the COPPA, GDPR and CCPA flags set through UntiyYodo1Mas reach the network SDKs
 * named by the networks-app-key config, both when set before init and when changed after it. The
 * flags are read straight off the SDK classes (InMobiSdk, VunglePrivacySettings, the Mintegral SDK
 * object, Yandex MobileAds). The test also checks that the kidoz and mintegral adapters are
 * registered with their own adapter classes.
 */
package com.drateno.mas.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.kidoz.Yodo1MasKidozAdapter;
import com.drateno.mas.mediation.mintegral.Yodo1MasMintegralAdapter;
import com.inmobi.sdk.InMobiSdk;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.VunglePrivacySettings;
import com.yandex.mobile.ads.common.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworksPrivacyTest {

    @Test
    public void everyNetworkStartsAndTakesPrivacyValues() throws Exception {
        // set before init: each network gets it once started
        UntiyYodo1Mas.setCOPPA(true);
        UntiyYodo1Mas.setGDPR(false);
        UntiyYodo1Mas.setCCPA(true);
        // Init comes after the three setters, so the first assertions show values handed over
        // during startup.
        NetworkAds.initMas("networks-app-key");
        assertTrue(InMobiSdk.ageRestricted);
        assertTrue(VunglePrivacySettings.coppaStatus);
        assertTrue(Yodo1MasHelper.getInstance().getAdapter("kidoz") instanceof Yodo1MasKidozAdapter);
        assertTrue(Yodo1MasHelper.getInstance().getAdapter("mintegral") instanceof Yodo1MasMintegralAdapter);
        MBridgeSDK mintegral = MBridgeSDKFactory.getMBridgeSDK();
        // With GDPR false, Mintegral's consentStatus is 0, and CCPA true sets doNotTrack. After
        // the later flip they become 1 and false.
        assertEquals(0, mintegral.consentStatus);
        assertTrue(mintegral.doNotTrack);

        // No settle follows these setters, so the checks below read each SDK straight after the
        // setters return.
        UntiyYodo1Mas.setGDPR(true);
        UntiyYodo1Mas.setCCPA(false);

        assertTrue(InMobiSdk.gdprConsent.getBoolean(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE));
        assertTrue(VunglePrivacySettings.gdprConsent);
        assertTrue(VunglePrivacySettings.ccpaOptedIn);
        assertTrue(MobileAds.userConsent);
        assertEquals(1, mintegral.consentStatus);
        assertFalse(mintegral.doNotTrack);
    }
}
