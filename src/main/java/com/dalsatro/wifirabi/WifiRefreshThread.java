/*
 * Runs a loop that refreshes the scan and Wi-Fi status of the activity and posts message 1. It
 * re-enables saved networks when autoConnect is set. When the detail layout is visible, it
 * rebuilds the layout's list and posts message 2.
 */
package com.dalsatro.wifirabi;

import android.view.View;

/**
 * Refreshes the wifi information every 1.5 seconds while running.
 */
final class WifiRefreshThread extends Thread {
	private WifiInfoActivity activity;
	WifiInfoHandler handler;

	/**
	 * Volatile, so clearing running from another thread is seen here; the loop ends after its
	 * current pass and sleep.
	 */
	volatile boolean running;

	WifiRefreshThread(WifiInfoActivity parent, WifiInfoHandler parentHandler) {
		activity = parent;
		handler = parentHandler;
	}

	@Override
	public final void run() {
		running = true;
		while (running) {
			// A NullPointerException skips the rest of the pass, and the loop still sleeps and
			// tries again.
			try {
				activity.detailLayout.refreshScan();
				WifiInfoActivity.refreshWifiStatus(activity);
				handler.sendEmptyMessage(1);
				if (activity.autoConnect) {
					WifiInfoActivity.enableSavedNetworks(activity);
				}
				if (activity.detailLayout.getVisibility() == View.VISIBLE) {
					activity.detailLayout.rebuildList();
					handler.sendEmptyMessage(2);
				}
			} catch (NullPointerException e) {
			}
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
			}
		}
	}

}
