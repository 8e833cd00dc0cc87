/*
 * Shows the network integration list from a parcelled list passed in the launching intent, and
 * opens the detail screen for a tapped row. onCreate copies the list into the adapter, sets the
 * adapter's click listener to start the detail activity with the chosen item, and then attaches
 * the adapter to a vertical RecyclerView with dividers.
 */
package com.drateno.mas.debugger.integration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.integration.detail.Yodo1MasDebuggerIntegrationDetailActivity;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.utils.RR;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationActivity extends AppCompatActivity {

	/**
	 * Extra key under which a caller puts the ArrayList of integration items.
	 */
	public static final String KEY_DATA_SOURCE = "data_source";

	private final Yodo1MasDebuggerIntegrationAdapter adapter = new Yodo1MasDebuggerIntegrationAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("MAS SDK Integration");

		View view = LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_integration_activity"), null);
		setContentView(view);

		// Null when the extra is absent, and the screen then shows no rows.
		ArrayList<Yodo1MasDebuggerIntegrationItem> dataSource = getIntent().getParcelableArrayListExtra(KEY_DATA_SOURCE);
		if (dataSource != null) {
			adapter.dataSource.addAll(dataSource);
		}
		adapter.listener = item -> {
			Intent intent = new Intent(this, Yodo1MasDebuggerIntegrationDetailActivity.class);
			// The item goes into the intent as a Parcelable, so the detail screen reads back only
			// the fields that writeToParcel stores.
			intent.putExtra(Yodo1MasDebuggerIntegrationDetailActivity.KEY_DATA, item);
			startActivity(intent);
		};

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.VERTICAL);

		RecyclerView recyclerView = findViewById(RR.id(this, "drateno_mas_debugger_integration_list"));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
		recyclerView.setAdapter(adapter);
	}
}
