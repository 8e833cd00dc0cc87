package com.drateno.mas.debugger.integration.detail;

import android.view.ViewGroup;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerItemHolder;

/**
 * An item row of a network's detail.
 */
class Yodo1MasDebuggerIntegrationDetailItemHolder extends Yodo1MasDebuggerItemHolder {
    Yodo1MasDebuggerIntegrationDetailItemHolder(ViewGroup parent) {
        super(parent);
    }
}
