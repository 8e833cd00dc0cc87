package com.drateno.mas.debugger.integration;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerItemHolder;

/**
 * A network row: its name, its SDK version and a pass or error mark.
 */
class Yodo1MasDebuggerIntegrationItemHolder extends Yodo1MasDebuggerItemHolder {
    final TextView versionView = detailView;
    final ImageView statusView = iconView;

    Yodo1MasDebuggerIntegrationItemHolder(ViewGroup parent) {
        super(parent);
    }
}
