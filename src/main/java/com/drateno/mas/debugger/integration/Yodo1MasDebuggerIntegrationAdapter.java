/*
 * Binds integration items to list rows: each row shows the network name, the SDK version and a
 * pass or error icon, and a tap goes to an optional listener. The owning activity fills dataSource
 * and sets listener before it attaches the adapter. The adapter never calls a notify method
 * itself, so a caller that changes the list later must notify it.
 */
package com.drateno.mas.debugger.integration;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.utils.RR;

import java.util.ArrayList;
import java.util.List;

class Yodo1MasDebuggerIntegrationAdapter extends RecyclerView.Adapter<Yodo1MasDebuggerIntegrationItemHolder> {

	public final List<Yodo1MasDebuggerIntegrationItem> dataSource = new ArrayList<>();
	/**
	 * May stay null, and clicks are then ignored.
	 */
	public ItemSelectedListener listener;

	@Override
	public int getItemCount() {
		return dataSource.size();
	}

	@NonNull
	@Override
	public Yodo1MasDebuggerIntegrationItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new Yodo1MasDebuggerIntegrationItemHolder(parent);
	}

	@Override
	public void onBindViewHolder(@NonNull Yodo1MasDebuggerIntegrationItemHolder holder, int position) {
		// Captured by the click handler below, so a tap reports the item bound here. Rebinding the
		// holder to another position replaces the listener with one for the new item.
		final Yodo1MasDebuggerIntegrationItem item = dataSource.get(position);
		holder.titleView.setText(item.getNetworkName());
		// sdkVersion is null when the version could not be read, and the text is then empty.
		holder.versionView.setText(item.sdkVersion);
		// The error icon shows when the SDK class was not found or a named Drateno adapter could not
		// be loaded. AdapterStatus.None means no adapter is named, and it still gets the pass
		// icon.
		if (item.sdkStatus == Yodo1MasDebuggerIntegrationItem.SdkStatus.Null || item.adapterStatusOfDrateno == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {            // integrate failed
			holder.statusView.setImageResource(RR.drawable(holder.itemView.getContext(), "drateno_mas_check_error"));
		} else {
			holder.statusView.setImageResource(RR.drawable(holder.itemView.getContext(), "drateno_mas_check_pass"));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemSelected(item);
				}
			}
		});
	}

	interface ItemSelectedListener {
		void onItemSelected(Yodo1MasDebuggerIntegrationItem item);
	}
}
