package com.dalsatro.wifirabi;

import android.net.wifi.SupplicantState;

final class WifiState {
	int retries;
	int attempts;
	SupplicantState supplicantState;
	
	public WifiState() {
		retries = 4;
		attempts = 0;
		supplicantState = SupplicantState.UNINITIALIZED;
	}
}
