/*
 * Forwards androidx lifecycle events to Yodo1MasHelper: only ON_START, and only on a non-ON_ANY
 * dispatch, calls onApplicationEnterForeground, and a supplied MethodCallsLogger can refuse the
 * call.
 */
package com.drateno.mas.helper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Yodo1MasHelper_LifecycleAdapter implements GeneratedAdapter {

    final Yodo1MasHelper mReceiver;

    Yodo1MasHelper_LifecycleAdapter(Yodo1MasHelper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger, the call always happens.
            if (!hasLogger || logger.approveCall("onApplicationEnterForeground", 1)) {
                mReceiver.onApplicationEnterForeground();
            }
        }
    }
}
