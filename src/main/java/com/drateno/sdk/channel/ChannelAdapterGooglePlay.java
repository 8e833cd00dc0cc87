/*
 * Supplies the GooglePlay channel's code, a fixed SDK version string and the account, basic and
 * pay adapter classes; every other adapter kind comes from ChannelAdapterBase.
 */
package com.drateno.sdk.channel;

import com.google.android.gms.common.GoogleApiAvailability;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.AccountBasicAdapter;
import com.drateno.sdk.basic.BasicGameAdapter;

public class ChannelAdapterGooglePlay extends ChannelAdapterBase {
    @Override
    public String getChannelCode() {
        return "GooglePlay";
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountBasicAdapter.class;
    }

    @Override
    public String getSDKVersion() {
        // The Play services version constant is only logged; the returned version string does not
        // depend on it.
        int playVer = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        YLog.i("ChannelAdapterGooglePlay", "GOOGLE_PLAY_SERVICES_VERSION:" + playVer);

        return "20.0.0.13";
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicGameAdapter.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        // Fully qualified because the pay adapter class has the same simple name as this class.
        return com.drateno.sdk.basic.ChannelAdapterGooglePlay.class;
    }
}
