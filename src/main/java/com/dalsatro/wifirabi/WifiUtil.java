/*
 * Turns a WifiNetwork into display text and into a WifiConfiguration. describe gives the live
 * connection state for the current network, a not-in-range text, or the security name with a
 * remembered note. configure resets a configuration, then fills the SSID, the hidden flag and the
 * key fields according to the name that securityName finds in the network's capabilities.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.text.TextUtils;

public final class WifiUtil {
	/**
	 * Generates a connection state summary string from a network.
	 */
	public static String describe(Context ctx, WifiNetwork network) {
		// Only the network marked CURRENT uses the live Wi-Fi NetworkInfo, and this check runs
		// before the range check, so the current network always gets a state text.
		if (network.state == WifiConfiguration.Status.CURRENT) {
			ConnectivityManager connectivity = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return stateText(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI), ctx);
		}
		if (!network.inRange) {
			return ctx.getString(R.string.summary_not_in_range);
		}
		StringBuilder summary = new StringBuilder();
		summary.append(securityName(network.capabilities));
		if (network.remembered) {
			summary.append(", " + ctx.getString(R.string.summary_remembered));
		}
		return summary.toString();
	}

	public static String stateText(NetworkInfo info, Context ctx) {
		// Detailed states with no case here, such as IDLE, give an empty string.
		switch (info.getDetailedState()) {
		case AUTHENTICATING:
			return ctx.getString(R.string.status_authenticating);
		case CONNECTED:
			return ctx.getString(R.string.status_connected);
		case CONNECTING:
			return ctx.getString(R.string.status_connecting);
		case DISCONNECTED:
			return ctx.getString(R.string.status_disconnected);
		case DISCONNECTING:
			return ctx.getString(R.string.status_disconnecting);
		case FAILED:
			return ctx.getString(R.string.status_failed);
		case OBTAINING_IPADDR:
			return ctx.getString(R.string.status_obtaining_ip);
		case SCANNING:
			return ctx.getString(R.string.status_scanning);
		}
		return "";
	}

	/**
	 * Candidates are tried from last to first, so a later entry wins when several occur in
	 * capabilities. Null capabilities or no match give "Open".
	 */
	public static String securityName(String capabilities) {
		String[] securities = { "", "", "" };
		if (capabilities != null) {
			for (int i = securities.length - 1; i >= 0; i--) {
				if (capabilities.contains(securities[i])) {
					return securities[i];
				}
			}
		}
		return "Open";
	}

	/**
	 * All five allowed-sets are cleared first, so flags left in a reused config do not mix with
	 * the new ones. The SSID is wrapped in double quotes, as WifiConfiguration expects for a text
	 * SSID.
	 */
	public static void configure(WifiConfiguration config, WifiNetwork network, String password) {
		config.priority = 0;
		config.hiddenSSID = network.hidden;
		config.SSID = "\"" + network.getSsid() + "\"";
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		String security = WifiUtil.securityName(network.capabilities);
		if (TextUtils.isEmpty(security)) {
			security = "Open";
		}
		if (security.equals("")) {
			if (!TextUtils.isEmpty(password)) {
				int length = password.length();
				// A key of 10, 26 or 58 hex digits is stored raw, and any other password is quoted
				// as text. Example: "1A2B3C4D5E" stays as it is, while "secret" becomes
				// "\"secret\"". An empty password leaves slot 0 unset.
				if ((length == 10 || length == 26 || length == 58) && isHexKey(password)) {
					config.wepKeys[0] = password;
				} else {
					config.wepKeys[0] = quoteIfNeeded(password);
				}
			}
			// Open and shared authentication are both allowed with no key management, and slot 0,
			// where the password went, is the transmit key.
			config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (security.equals("")) {
			if (!TextUtils.isEmpty(password)) {
				// A 64-digit hex string is stored raw as the key; a shorter or non-hex password is
				// quoted as a passphrase.
				if (password.length() == 64 && isHexKey(password)) {
					config.preSharedKey = password;
				} else {
					config.preSharedKey = quoteIfNeeded(password);
				}
			}
		} else if (security.equals("Open")) {
			// Open networks need only key management NONE, so no key field is set.
			config.allowedKeyManagement.set(KeyMgmt.NONE);
		}
	}

	/**
	 * Checks the characters from last to first and stops at the first non-hex one. Example: "0a9F"
	 * passes, while "0g" fails at 'g'. An empty string has no characters to check and passes.
	 */
	private static boolean isHexKey(String wepKey) {
		int len = wepKey.length() - 1;
		// Check for 0 ~ 9, A ~ F and a ~ f
		for (int i = len; i >= 0; i--) {
			char c = wepKey.charAt(i);
			if (!(('0' <= c && c <= '9') || ('A' <= c && c <= 'F') || ('a' <= c && c <= 'f'))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds beginning and ending double-quotes if not already present
	 * 
	 * @param string
	 *            string to parse
	 * @return beginning string as is if there are quotes on both ends, else quoted
	 */
	private static String quoteIfNeeded(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		int len = string.length() - 1;
		if (len < 0) {
			return "";
		}
		// A string quoted at only one end, such as "\"abc", is wrapped again and becomes
		// "\"\"abc\"".
		if (string.charAt(0) == '"' && string.charAt(len) == '"') {
			return string;
		}
		return "\"" + string + "\"";
	}
}
