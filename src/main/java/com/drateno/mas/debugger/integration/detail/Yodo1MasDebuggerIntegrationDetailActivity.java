/*
 * Shows one network's integration details as a sectioned list built from the item in the launching
 * intent. onCreate turns the item into an ordered mix of section headers and title/value rows.
 * First comes an Integrations section with the SDK version, the initialization status and any
 * named Drateno and AppLovin adapters. Then comes a Permissions section with one row per
 * permission. With no item the list stays empty and the title stays generic.
 */
package com.drateno.mas.debugger.integration.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemPermission;
import com.drateno.mas.utils.RR;

public class Yodo1MasDebuggerIntegrationDetailActivity extends AppCompatActivity {

	public static final String KEY_DATA = "item";

	private final Yodo1MasDebuggerIntegrationDetailAdapter adapter = new Yodo1MasDebuggerIntegrationDetailAdapter();

	private Yodo1MasDebuggerIntegrationItem data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("MAS SDK Integration");

		View view = LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_integration_detail_activity"), null);
		setContentView(view);

		data = getIntent().getParcelableExtra(KEY_DATA);
		if (data != null) {
			// Replaces the generic title with the network's name.
			setTitle(data.getNetworkName());
			adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailSection("Integrations", null));
			adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailItem("SDK", data.sdkVersion, 0, null));
			// The value is the enum name, such as Initialized, and the row carries the warn icon
			// whatever the status is.
			adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailItem("Initialization Status", data.sdkStatus.name(), 0, "drateno_mas_check_warn"));
			// AdapterStatus.None means the network names no adapter class, so the row is left out.
			if (data.adapterStatusOfDrateno != Yodo1MasDebuggerIntegrationItem.AdapterStatus.None) {
				Yodo1MasDebuggerIntegrationDetailItem item = new Yodo1MasDebuggerIntegrationDetailItem("Drateno Mas Adapter", data.adapterVersionOfDrateno, 0, null);
				// An empty or null version is replaced by a status word: Null gives "Not
				// integrated" and Pass gives "Integrated". For example, Pass with a null version
				// shows "Integrated".
				if (TextUtils.isEmpty(item.value)) {
					if (data.adapterStatusOfDrateno == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
						item.value = "Not integrated";
					} else {
						item.value = "Integrated";
					}
				}
				adapter.dataSource.add(item);
			}
			// Same rule as the Drateno row above, applied to the AppLovin adapter fields.
			if (data.adapterStatusOfApplovin != Yodo1MasDebuggerIntegrationItem.AdapterStatus.None) {
				Yodo1MasDebuggerIntegrationDetailItem item = new Yodo1MasDebuggerIntegrationDetailItem("AppLovin Adapter", data.adapterVersionOfApplovin, 0, null);
				if (TextUtils.isEmpty(item.value)) {
					if (data.adapterStatusOfApplovin == Yodo1MasDebuggerIntegrationItem.AdapterStatus.Null) {
						item.value = "Not integrated";
					} else {
						item.value = "Integrated";
					}
				}
				adapter.dataSource.add(item);
			}
			// The Permissions section is added only when the network's permission list is
			// non-empty.
			if (data.permissions().size() > 0) {
				adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailSection("Permissions", null));
				for (Yodo1MasDebuggerIntegrationItemPermission permission : data.permissions) {
					// Permission rows have an empty value and a pass or error icon taken from
					// isCheck, as set by the item's constructor and carried through the parcel.
					adapter.dataSource.add(new Yodo1MasDebuggerIntegrationDetailItem(permission.name, "", 0, permission.isCheck ? "drateno_mas_check_pass" : "drateno_mas_check_error"));
				}
			}
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.VERTICAL);

		RecyclerView recyclerView = findViewById(RR.id(this, "drateno_mas_debugger_integration_detail_list"));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
		recyclerView.setAdapter(adapter);
	}
}
