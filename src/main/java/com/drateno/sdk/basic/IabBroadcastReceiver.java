/*
 * Forwards each broadcast it receives to its one listener and ignores the intent, so which
 * broadcasts arrive depends only on how it is registered.
 */
package com.drateno.sdk.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener of the store's purchases-updated broadcast. */
class IabBroadcastReceiver extends BroadcastReceiver {
    interface BroadcastListener {
        void onBroadcastReceived();
    }

    private final BroadcastListener listener;

    IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcastReceived();
    }
}
