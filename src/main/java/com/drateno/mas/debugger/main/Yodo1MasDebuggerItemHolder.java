/*
 * Holds an item row: two text views and an image view, found by resource name in the shared item
 * layout. Subclasses reuse these views under their own names.
 */
package com.drateno.mas.debugger.main;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An item row: its title, its value and a mark.
 */
public class Yodo1MasDebuggerItemHolder extends Yodo1MasDebuggerViewHolder {
    /**
     * Set after the super constructor has inflated the row, so view() searches the finished
     * itemView.
     */
    public final TextView titleView = view("drateno_mas_debugger_title");
    public final TextView detailView = view("drateno_mas_debugger_detail");
    /**
     * The image view that shows the row's mark.
     */
    public final ImageView iconView = view("drateno_mas_debugger_icon");

    public Yodo1MasDebuggerItemHolder(ViewGroup parent) {
        super(parent, "drateno_mas_debugger_item");
    }
}
