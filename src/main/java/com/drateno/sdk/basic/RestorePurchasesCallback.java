/*
 * The first step of a purchase restore, run on a billing setup result. Success queries
 * subscriptions through the adapter, with RestoreSubscriptionsCallback as the next step. Failure
 * ends the restore at once.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.w3c.dom.Element;

import java.util.List;

/** Once billing is ready, restores the subscriptions, then (RestoreSubscriptionsCallback) the in-app purchases. */
class RestorePurchasesCallback implements Yodo1ResultCallback {
    final ChannelAdapterGooglePlay adapter;
    /**
     * These fields are package-visible so the later steps can reach the list and the caller's
     * callback.
     */
    final List<Element> elements;
    final Activity activity;
    final ChannelSDKRequestProductCallback callback;

    RestorePurchasesCallback(ChannelAdapterGooglePlay adapter, List<Element> elements, Activity activity, ChannelSDKRequestProductCallback callback) {
        this.adapter = adapter;
        this.elements = elements;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(ResultCode result, String msg) {
        if (result == ResultCode.Success) {
            adapter.querySubscriptions(activity, elements, new RestoreSubscriptionsCallback(this, elements));
        } else {
            // Failure reports result 0 with no list.
            callback.onResult(0, null);
        }
    }
}
