package com.dalsatro.wifirabi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Test helpers: the shadowed Wi-Fi host, the app's settings and waiting for its threads. */
final class Host {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static WifiManager wifiManager() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    static ShadowWifiManager wifi() {
        return shadowOf(wifiManager());
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
    }

    /** The connection to ssid (network id, link 54 Mbps, IP 10.0.0.5) in the given state. */
    static void connect(String ssid, int networkId, NetworkInfo.DetailedState state) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        shadow.setSSID(ssid);
        shadow.setNetworkId(networkId);
        shadow.setLinkSpeed(54);
        shadow.setSupplicantState(SupplicantState.COMPLETED);
        shadow.setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 0, 5}));
        wifi().setConnectionInfo(info);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(state,
                        ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
    }

    static ScanResult scan(String ssid, String capabilities, int level) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", capabilities, level, 2412);
    }

    /** Scan results as the device hands them: a list of the caller's own, which it may clear. */
    static void scans(ScanResult... results) {
        wifi().setScanResults(new ArrayList<ScanResult>(Arrays.asList(results)) {
            @Override
            public void clear() {
            }
        });
    }

    /** Adds a configured network; a WEP key makes it match scan results here. */
    static int configure(String ssid, int priority, int status, String wepKey) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.priority = priority;
        config.status = status;
        config.wepKeys[0] = wepKey;
        return wifiManager().addNetwork(config);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, while the app's threads work; fails after 5 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** The info screen as MainActivity opens it; pause it to stop its refresh thread. */
    static ActivityController<WifiInfoActivity> infoScreen() {
        Intent intent = new Intent(app(), WifiInfoActivity.class)
                .putExtra("com.dalsatro.intent.EXT_CALL_BY_MAIN", true);
        return Robolectric.buildActivity(WifiInfoActivity.class, intent).setup();
    }

    static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
