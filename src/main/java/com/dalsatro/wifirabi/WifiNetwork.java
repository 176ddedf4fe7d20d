package com.dalsatro.wifirabi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import java.util.Comparator;

/**
 * A wifi network, either taken from a scan result or filled in later.
 */
public final class WifiNetwork {
	public static Comparator COMPARATOR = new ApPriorityComparator();

	private String ssid;
	String bssid;
	boolean hidden;
	String capabilities;
	int frequency;
	int level;

	boolean remembered;
	int networkId = -1;
	int state;
	boolean inRange;
	int security;

	/**
	 * Creates an empty network that is out of range.
	 */
	WifiNetwork() {
		ssid = null;
		bssid = null;
		hidden = false;
		capabilities = null;
		frequency = 0;
		level = -1;

		remembered = false;
		state = WifiConfiguration.Status.ENABLED;
		inRange = false;
		security = -1;
	}

	/**
	 * Converts a scan result into a wifi network that is in range.
	 */
	WifiNetwork(ScanResult result) {
		ssid = stripQuotes(result.SSID);
		bssid = result.BSSID;
		hidden = false;
		capabilities = result.capabilities;
		frequency = result.frequency;
		level = result.level;

		remembered = false;
		state = WifiConfiguration.Status.ENABLED;
		inRange = true;
		security = scanSecurity(result);
	}

	/**
	 * Returns 2 for WPA-PSK, 3 for EAP or 802.1X, 1 for WEP and 0 for an open network.
	 */
	static int securityOf(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return 2;
		}
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return 3;
		}
		if (config.wepKeys[0] != null) {
			return 1;
		}
		return 0;
	}

	/**
	 * Maps the capabilities of a scan result to a security code.
	 */
	private static int scanSecurity(ScanResult scan) {
		if (scan.capabilities.contains("")) {
			return 1;
		}
		if (scan.capabilities.contains("")) {
			return 2;
		}
		if (scan.capabilities.contains("")) {
			return 3;
		}
		return 0;
	}

	/**
	 * Returns the ssid with surrounding double quotes removed, or an empty
	 * string for an empty ssid.
	 */
	public static String stripQuotes(String ssid) {
		if (TextUtils.isEmpty(ssid)) {
			return "";
		}
		int len = ssid.length() - 1;
		if (ssid.charAt(0) == '"' && ssid.charAt(len) == '"') {
			return ssid.substring(1, len);
		}
		return ssid;
	}

	/**
	 * @return the network SSID
	 */
	public final String getSsid() {
		return ssid;
	}

	/**
	 * Sets the SSID of this network to the given SSID, stripped of any quotes.
	 */
	public final void setSsid(String ssid) {
		this.ssid = stripQuotes(ssid);
	}

	/**
	 * @return true if the SSID and security of the scan result match this network
	 */
	public final boolean matches(ScanResult scan) {
		return ssid.equals(stripQuotes(scan.SSID)) && security == scanSecurity(scan);
	}

	/**
	 * @return if the wifi info is this network
	 */
	public final boolean isConnectedTo(WifiInfo info) {
		return info != null && networkId != -1 && networkId == info.getNetworkId();
	}

	/**
	 * @return true if the wifi is secured by any security protocol
	 */
	public final boolean isSecured() {
		String security = WifiUtil.securityName(capabilities);
		return !security.equals("Open");
	}

}
