/*
 * Receives a store-channel product query's result and its products. The list may be null.
 */
package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

public interface ChannelSDKRequestProductCallback {
    /** result 1 when done, else 0. */
    void onResult(int result, List<ChannelPayInfo> payInfos);
}
