/*
 * Header row holder for a network's detail list. It adds nothing to the shared header row, so it
 * shows the same title and detail views.
 */
package com.drateno.mas.debugger.integration.detail;

import android.view.ViewGroup;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerHeaderHolder;

/**
 * A header row of a network's detail.
 */
class Yodo1MasDebuggerIntegrationDetailHeaderHolder extends Yodo1MasDebuggerHeaderHolder {
    Yodo1MasDebuggerIntegrationDetailHeaderHolder(ViewGroup parent) {
        super(parent);
    }
}
