package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.ChannelAdapterBase;

/**
 * Drateno channel returns its own adapter class for every kind, including community, push, extra and
 * UI, which the Google Play channel does not override.
 */
public class ChannelAdapterDrateno extends ChannelAdapterBase {
    @Override
    public String getChannelCode() {
        return "Drateno";
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountAdapter.class;
    }

    @Override
    public String getSDKVersion() {
        return "6.5.6.6";
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapter.class;
    }

    @Override
    public Class<?> getCommunityAdapterClass() {
        return CommunityAdapter.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapter.class;
    }

    @Override
    public Class<?> getPushAdapterClass() {
        return PushAdapter.class;
    }

    @Override
    public Class<?> getExtraAdapterClass() {
        return ExtraAdapter.class;
    }

    @Override
    public Class<?> getUIAdapterClass() {
        return UIAdapter.class;
    }
}
