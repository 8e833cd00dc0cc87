package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.PayAdapterBase;

/** Describes a store channel: its code and the classes of its adapters. */
public abstract class ChannelAdapterBase {
    private PayAdapterBase payAdapter;

    public abstract String getChannelCode();

    public abstract String getSDKVersion();

    public abstract Class<?> getAccountAdapterClass();

    public abstract Class<?> getBasicAdapterClass();

    public abstract Class<?> getPayAdapterClass();

    /** The channel's pay adapter, created once from getPayAdapterClass. */
    public synchronized PayAdapterBase getPayAdapter() throws ReflectiveOperationException {
        if (payAdapter == null) {
            payAdapter = (PayAdapterBase) getPayAdapterClass().getDeclaredConstructor().newInstance();
        }
        return payAdapter;
    }
}
