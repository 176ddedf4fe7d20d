/*
 * Stand-in for the obfuscated outside encoder class that PluginLicense imports and that can't be
 * had here. Its one called member returns the Base64 text of the bytes (android.util.Base64,
 * NO_WRAP).
 */
package com.a.a.a.a;

import android.util.Base64;

public final class a {
    public static String a(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
