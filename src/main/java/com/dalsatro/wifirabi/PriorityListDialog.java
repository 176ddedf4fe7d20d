/*
 * Lists the device's saved Wi-Fi configurations and opens a PriorityInputDialog for the one
 * tapped. The list is refilled from WifiManager each time the dialog starts.
 */
package com.dalsatro.wifirabi;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

final class PriorityListDialog extends Dialog implements AdapterView.OnItemClickListener {
	private WifiMonitorSettings settings;
	private ListView priorityList;
	private PriorityListAdapter adapter;

	public PriorityListDialog(WifiMonitorSettings parent, Context context) {
		super(context);
		settings = parent;
	}

	/**
	 * Replaces the adapter's items with the current saved configurations and redraws the list.
	 * getConfiguredNetworks can return null, for example while Wi-Fi is off.
	 */
	final void refreshList() {
		WifiManager wifi = (WifiManager) settings.getSystemService(Context.WIFI_SERVICE);
		adapter.items = wifi.getConfiguredNetworks();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.priority_list_dialog);
		priorityList = (ListView) findViewById(R.id.apPriorityList);
		adapter = new PriorityListAdapter(settings.getApplicationContext());
		priorityList.setAdapter(adapter);
		priorityList.setOnItemClickListener(this);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = adapter.getItem(position);
		if (obj != null) {
			WifiConfiguration network = (WifiConfiguration) obj;
			// The settings activity serves as both parent and context, so the input dialog is
			// built on the activity, not on this dialog.
			PriorityInputDialog dialog = new PriorityInputDialog(settings, settings);
			dialog.network = network;
			dialog.show();
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Refreshing here rather than in onCreate keeps the list current each time the dialog is
		// shown again.
		refreshList();
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}
}
