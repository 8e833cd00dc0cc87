/*
 * Renders a mixed list of section headers and key-value rows for the debugger screen. dataSource
 * holds section and item objects in display order, and getItemViewType tells them apart by class.
 * onCreateViewHolder then builds the matching holder, and onBindViewHolder casts both the holder
 * and the entry by that type. Item taps go to the listener set by the owning activity.
 */
package com.drateno.mas.debugger.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.utils.RR;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasDebuggerAdapter extends RecyclerView.Adapter<Yodo1MasDebuggerViewHolder> {
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    /**
     * The owner fills this list. Anything that is not a section is bound as an item, so any other
     * type would fail the cast.
     */
    public final List<Object> dataSource;
    public ItemSelectedListener listener;

    public Yodo1MasDebuggerAdapter() {
        dataSource = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSource.get(position) instanceof Yodo1MasDebuggerSection ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public Yodo1MasDebuggerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return new Yodo1MasDebuggerHeaderHolder(parent);
        } else {
            return new Yodo1MasDebuggerItemHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(Yodo1MasDebuggerViewHolder holder, int position) {
        Object entry = dataSource.get(position);

        if (holder.getItemViewType() == ITEM_VIEW_TYPE_HEADER) {
            Yodo1MasDebuggerHeaderHolder headerHolder = (Yodo1MasDebuggerHeaderHolder) holder;
            Yodo1MasDebuggerSection section = (Yodo1MasDebuggerSection) entry;

            headerHolder.titleView.setText(section.title);
            headerHolder.detailView.setText(section.detail);
        } else {
            Yodo1MasDebuggerItemHolder itemHolder = (Yodo1MasDebuggerItemHolder) holder;
            Yodo1MasDebuggerItem item = (Yodo1MasDebuggerItem) entry;

            itemHolder.titleView.setText(item.title);
            // A null value is displayed as the text "null".
            itemHolder.detailView.setText(item.value != null ? item.value : "null");

            // arrow is a drawable name resolved through RR, and a null arrow clears the icon with
            // resource 0. The clear matters because holders are reused across rows.
            if (item.arrow != null) {
                itemHolder.iconView.setImageResource(RR.drawable(holder.itemView.getContext(), item.arrow));
            } else {
                itemHolder.iconView.setImageResource(0);
            }

            // The listener is read at click time, so a listener set after binding still receives
            // taps.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });
        }
    }

    interface ItemSelectedListener {
        void onItemSelected(Yodo1MasDebuggerItem item);
    }
}
