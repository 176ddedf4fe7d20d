/*
 * Checks whether a separately installed plugin reports the expected activation value. checkState
 * queries the plugin's content provider, reads the first column of the first row, and compares it
 * with a key that computeActivationKey derives from the device's Android ID, the plan name and the
 * package name. An empty result gives 0 and a match gives 1. A missing provider, a null value, a
 * mismatch or an unknown type gives 2. The polling threads call checkState repeatedly until it
 * returns a nonzero state.
 */
package com.dalsatro.wifirabi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.a.a.a.a.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PluginLicense {
	private static Uri unlimitStateUri = Uri
			.parse("content://com.dalsatro.wifirabi.unlimitkey.stateprovider");
	private static Uri pandaStateUri = Uri
			.parse("content://com.dalsatro.wifirabi.pandaplugin.stateprovider");

	/**
	 * Asks the plugin of the given type (1 = unlimit key, 2 = panda) for its state.
	 * Returns 1 when the plugin holds the expected key, 0 when it has no value,
	 * and 2 otherwise.
	 */
	public static int checkState(Context ctx, int type) {
		ContentResolver resolver = ctx.getContentResolver();
		Cursor cur = null;
		int state = 2;
		switch (type) {
		case 1:
			cur = resolver.query(unlimitStateUri, null, null, null, null);
			break;
		case 2:
			cur = resolver.query(pandaStateUri, null, null, null, null);
			break;
		default:
			return state;
		}
		// A null cursor means no provider answered for the URI, which yields 2 rather than 0, so
		// the polling threads stop at once.
		if (cur != null) {
			// A cursor with no rows, or a row with no columns, both give state 0, which keeps the
			// pollers waiting.
			if (cur.moveToFirst() && cur.getColumnCount() > 0) {
				String value = cur.getString(0);
				String logValue = "getPayState  value:" + value;
				if (value != null) {
					String requiredValue = computeActivationKey(ctx, type);
					if (value.equals(requiredValue)) {
						state = 1;
					}
				}
			} else {
				state = 0;
			}
			cur.close();
		} else {
			state = 2;
		}
		return state;
	}

	/**
	 * Returns null for an unknown type, when the Android ID is null, or when SHA-256 is
	 * unavailable, because tmp is only assigned after getInstance succeeds.
	 */
	private static String computeActivationKey(Context ctx, int type) {
		String tmp = null;
		String info = "";
		String payName = "";
		String androidId = Settings.System.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId != null) {
			try {
				switch (type) {
				case 1:
					payName = "smile";
					info = "";
					break;
				case 2:
					payName = "panda";
					info = "";
					break;
				default:
					return null;
				}
				MessageDigest digest = MessageDigest.getInstance("SHA-256");
				byte[] bytes = String.format(info, androidId, "android",
						"com.dalsatro.wifirabi").getBytes();
				byte[] passwordKey = payName.getBytes();
				int bytesLen = bytes.length;
				int payNameLen = passwordKey.length;
				int n = 0;
				// XOR every second byte with the plan name
				while (true) {
					if (!((payNameLen * 2 + n) < bytesLen)) {
						break;
					}
					for (int i = 0; i < payNameLen; i++, n += 2) {
						bytes[n] = (byte) (bytes[n] ^ passwordKey[i]);
					}
				}
				tmp = a.a(bytes);
				byte[] bytTmp = tmp.getBytes();
				digest.update(bytTmp);
				tmp = a.a(bytTmp);
				String logInfo = "getPayString values:" + tmp;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

}
