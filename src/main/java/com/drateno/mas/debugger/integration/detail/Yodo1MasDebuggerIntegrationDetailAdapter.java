/*
 * Renders a mixed list of section headers and detail rows in one RecyclerView with two view types.
 * getItemViewType picks the header type for Section entries and the item type for everything else.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts both the holder and
 * the entry to the matching types before it fills the views.
 */
package com.drateno.mas.debugger.integration.detail;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerViewHolder;
import com.drateno.mas.utils.RR;

import java.util.ArrayList;
import java.util.List;

class Yodo1MasDebuggerIntegrationDetailAdapter extends RecyclerView.Adapter<Yodo1MasDebuggerViewHolder> {

	private static final int ITEM_VIEW_TYPE_HEADER = 0;
	private static final int ITEM_VIEW_TYPE_ITEM = 1;

	/**
	 * Holds Section and DetailItem objects in display order. Any entry that is not a Section is
	 * bound as a DetailItem.
	 */
	public final List<Object> dataSource = new ArrayList<>();

	@Override
	public int getItemCount() {
		return dataSource.size();
	}

	@Override
	public int getItemViewType(int position) {
		// For example, a list of [Section, Item, Item] gives the view types 0, 1, 1.
		return dataSource.get(position) instanceof Yodo1MasDebuggerIntegrationDetailSection ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
	}

	@NonNull
	@Override
	public Yodo1MasDebuggerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return viewType == ITEM_VIEW_TYPE_HEADER ? new Yodo1MasDebuggerIntegrationDetailHeaderHolder(parent) : new Yodo1MasDebuggerIntegrationDetailItemHolder(parent);
	}

	@Override
	public void onBindViewHolder(@NonNull Yodo1MasDebuggerViewHolder holder, int position) {
		final Object item = dataSource.get(position);
		// The holder's view type came from getItemViewType for this same position, so the casts
		// below match the entry's class.
		if (holder.getItemViewType() == ITEM_VIEW_TYPE_HEADER) {
			Yodo1MasDebuggerIntegrationDetailHeaderHolder headerHolder = (Yodo1MasDebuggerIntegrationDetailHeaderHolder) holder;
			Yodo1MasDebuggerIntegrationDetailSection section = (Yodo1MasDebuggerIntegrationDetailSection) item;
			headerHolder.titleView.setText(section.title);
		} else {
			Yodo1MasDebuggerIntegrationDetailItemHolder itemHolder = (Yodo1MasDebuggerIntegrationDetailItemHolder) holder;
			Yodo1MasDebuggerIntegrationDetailItem detailItem = (Yodo1MasDebuggerIntegrationDetailItem) item;
			itemHolder.titleView.setText(detailItem.title);
			// A null value is shown as the text "null" rather than left blank.
			itemHolder.detailView.setText(detailItem.value != null ? detailItem.value : "null");
			// With no icon name, the image is cleared, so a recycled holder keeps no earlier mark.
			itemHolder.iconView.setImageResource(detailItem.arrow != null ? RR.drawable(holder.itemView.getContext(), detailItem.arrow) : 0);
		}
	}
}
