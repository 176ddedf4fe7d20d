/*
 * Holds a snapshot of the Wi-Fi state, signal strength and supplicant state, starting as unknown,
 * 0 and uninitialized.
 */
package com.dalsatro.wifirabi;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

final class WifiState {
	int state;
	int rssi;
	SupplicantState supplicantState;
	
	public WifiState() {
		state = WifiManager.WIFI_STATE_UNKNOWN;
		rssi = 0;
		supplicantState = SupplicantState.UNINITIALIZED;
	}
}
