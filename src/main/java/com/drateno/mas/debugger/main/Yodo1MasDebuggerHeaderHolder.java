/*
 * Holds a header row, binding its title and detail text views by resource name when the row is
 * inflated.
 */
package com.drateno.mas.debugger.main;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A header row: its title and detail.
 */
public class Yodo1MasDebuggerHeaderHolder extends Yodo1MasDebuggerViewHolder {
    /**
     * Field initializers run after the super constructor, so itemView is already inflated when
     * these ids are resolved.
     */
    public final TextView titleView = view("drateno_mas_debugger_title");
    public final TextView detailView = view("drateno_mas_debugger_detail");

    public Yodo1MasDebuggerHeaderHolder(ViewGroup parent) {
        // The layout is named as a string and resolved by RR in the base holder.
        super(parent, "drateno_mas_debugger_header_item");
    }
}
