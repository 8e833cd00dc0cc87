package com.drateno.sdk.adapter;

import com.drateno.android.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/** Finds the channel adapter of a channel code: the class com.drateno.sdk.channel.ChannelAdapter{code}. */
public class ChannelAdapterFactory {
    private static final ChannelAdapterFactory instance = new ChannelAdapterFactory();
    private final Map<String, ChannelAdapterBase> adapters = new HashMap<>();

    public static ChannelAdapterFactory getInstance() {
        return instance;
    }

    /** The adapter, or null when the build has none for this code. */
    public synchronized ChannelAdapterBase getChannelAdapter(String code) {
        if (!adapters.containsKey(code)) {
            ChannelAdapterBase adapter = null;
            try {
                adapter = (ChannelAdapterBase) Class.forName("com.drateno.sdk.channel.ChannelAdapter" + code).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                YLog.i("[ChannelAdapterFactory]", "no channel adapter for " + code);
            }
            adapters.put(code, adapter);
        }
        return adapters.get(code);
    }
}
