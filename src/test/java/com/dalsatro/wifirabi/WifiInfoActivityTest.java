/*
 * Robolectric tests that drive the Wi-Fi info activity through its lifecycle controller. Each test
 * sets up fake Wi-Fi state, a connection, saved configurations and scan results through Host, then
 * starts the screen. It then checks views, dialogs, toasts and the Wi-Fi manager's resulting
 * state. Tests that need the access point list go through startWithList, which also opens the
 * detail panel. The screen field keeps the current test's controller so teardown can pause it.
 * Image checks compare the resource id a drawable was created from rather than drawable instances.
 */
package com.dalsatro.wifirabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiInfoActivityTest {
    /**
     * Controller of the activity started by the current test; it stays null when a test never
     * calls start, and teardown then does nothing.
     */
    private ActivityController<WifiInfoActivity> screen;

    /**
     * Pauses the started activity after each test so its paused lifecycle step runs before the
     * next test builds a new screen.
     */
    @After
    public void stopRefresh() {
        if (screen != null) {
            screen.pause();
        }
    }

    /**
     * Stores the controller in screen before returning the activity, so teardown and tests that
     * later call screen.get() reach the same instance.
     */
    private WifiInfoActivity start() {
        screen = Host.infoScreen();
        return screen.get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the resource id the shadow recorded when the drawable was loaded, letting tests
     * compare against R.drawable constants such as power_on_neon_st.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void infoScreenRefreshesConnectionAndShowsPowerOff() throws Exception {
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        Host.connect("CoffeeShopNetwork", 1, DetailedState.CONNECTED);
        Host.scans(Host.scan("CoffeeShopNetwork", "[WPA2-PSK-CCMP]", -40));
        WifiInfoActivity activity = start();
        // The view assertions wait first for a non-empty SSID, since the values are filled in by
        // the activity after start rather than being read directly from setup.
        Host.await(() -> activity.ssidView.getText().length() > 0);
        // "CoffeeShopNetwork" has 17 characters; the expected text keeps the first 12,
        // "CoffeeShopNe", and appends "...".
        assertEquals("CoffeeShopNe...", text(activity.ssidView));
        assertEquals("Connected", text(activity.connectionView));
        assertEquals("54Mbps", text(activity.speedView));
        // A scan level of -40 is expected to read as Excellent, and the capability string
        // [WPA2-PSK-CCMP] as "WPA/WPA2 PSK".
        assertEquals("Excellent", text(activity.strengthView));
        assertEquals("WPA/WPA2 PSK", text(activity.securityView));
        assertEquals("10.0.0.5", text(activity.ipAddressView));
        assertEquals(View.GONE, activity.powerOffText.getVisibility());

        // Wi-Fi is switched off after the screen is showing, so the test checks that later state
        // changes also reach the views: the power-off text appears and the info layout hides.
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_DISABLED);
        Host.await(() -> activity.powerOffText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.infoTextLayout.getVisibility());
    }

    @Test
    public void powerButtonTogglesWifi() throws Exception {
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfoActivity activity = start();
        // Waiting for the power-on image first means the click toggles from a known enabled state.
        // The manager state is then checked right away, while the button image is awaited.
        Host.await(() -> imageOf(activity.onoffButton) == R.drawable.power_on_neon_st);
        activity.onoffButton.performClick();
        assertEquals(WifiManager.WIFI_STATE_DISABLED, Host.wifiManager().getWifiState());
        Host.await(() -> imageOf(activity.onoffButton) == R.drawable.power_off_neon_st);
        assertTrue(activity.onoffButton.isEnabled());
    }

    @Test
    public void toggleWifiHonoursAirplaneModeAndPowerButtonShowsItsThreeStates() throws Exception {
        Settings.System.putInt(Host.app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        // With airplane mode on, the false argument is refused with the airplane-mode toast and
        // leaves Wi-Fi enabled. The true argument toggles anyway, twice here, so Wi-Fi ends up
        // enabled again.
        WifiInfoActivity.toggleWifi(Host.app(), false);
        assertEquals(Host.app().getString(R.string.in_air_plane_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(WifiManager.WIFI_STATE_ENABLED, Host.wifiManager().getWifiState());
        WifiInfoActivity.toggleWifi(Host.app(), true);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, Host.wifiManager().getWifiState());
        WifiInfoActivity.toggleWifi(Host.app(), true);
        assertEquals(WifiManager.WIFI_STATE_ENABLED, Host.wifiManager().getWifiState());

        // With this preference false, the power button shows its three states: disabled image and
        // not clickable while airplane mode is on, the on image once airplane mode is off, and the
        // off image after Wi-Fi is disabled.
        Host.prefs().edit().putBoolean("enableToggleWithAirplaneMode", false).commit();
        WifiInfoActivity activity = start();
        Host.await(() -> imageOf(activity.onoffButton) == R.drawable.power_disable_neon);
        assertFalse(activity.onoffButton.isEnabled());
        Settings.System.putInt(Host.app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        Host.await(() -> imageOf(activity.onoffButton) == R.drawable.power_on_neon_st);
        assertTrue(activity.onoffButton.isEnabled());
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_DISABLED);
        Host.await(() -> imageOf(activity.onoffButton) == R.drawable.power_off_neon_st);
    }

    /** Home is configured (WEP, so it matches its scan) and connected; Office is remembered; Cafe is new. */
    private ListView startWithList() throws Exception {
        // Scans are given weakest first as Cafe, Office, Home. The expected list order Home,
        // Office, Cafe therefore has to come from the activity's sorting, not from input order.
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        int home = Host.configure("Home", 1, WifiConfiguration.Status.ENABLED, "\"homekey\"");
        Host.configure("Office", 2, WifiConfiguration.Status.ENABLED, "\"officekey\"");
        Host.connect("Home", home, DetailedState.CONNECTED);
        Host.scans(Host.scan("Cafe", "[ESS]", -70), Host.scan("Office", "[WEP]", -60),
                Host.scan("Home", "[WEP]", -50));
        WifiInfoActivity activity = start();
        // Clicking the info layout opens the detail panel. A count of 3 shows that Home and
        // Office, each both configured and scanned, appear as one row each.
        activity.findViewById(R.id.infoLayout).performClick();
        assertEquals(View.VISIBLE, activity.detailLayout.getVisibility());
        ListView list = (ListView) activity.detailLayout.findViewById(R.id.apList);
        Host.await(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void accessPointListShowsMergedSortedRowsAndTopAreaCloses() throws Exception {
        ListView list = startWithList();
        WifiInfoActivity activity = screen.get();
        String[] order = {"Home", "Office", "Cafe"};
        // Row colours by position are connected, remembered and other, matching Home, Office and
        // Cafe.
        int[] colours = {R.color.ap_list_color_connect, R.color.ap_list_color_remenberd, R.color.ap_list_color_other};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView ssid = (TextView) row.findViewById(R.id.ssid);
            assertEquals(order[i], ssid.getText().toString());
            assertEquals(Host.app().getResources().getColor(colours[i]), ssid.getCurrentTextColor());
            assertTrue(((ImageView) row.findViewById(R.id.resultIcon)).getDrawable() instanceof BitmapDrawable);
        }
        // The connected row shows "Connected" in its security field instead of the scan's
        // capability text.
        assertEquals("Connected", text(list.getAdapter().getView(0, null, list).findViewById(R.id.security)));

        // Six new scans arrive while the list is open. The adapter must grow to six rows and lay
        // out at least one child, and the power button must still have height.
        Host.scans(Host.scan("Cafe", "[ESS]", -70), Host.scan("Office", "[WEP]", -60), Host.scan("Home", "[WEP]", -50),
                Host.scan("Park", "[ESS]", -75), Host.scan("Library", "[ESS]", -80), Host.scan("Station", "[ESS]", -85));
        Host.await(() -> list.getAdapter().getCount() == 6 && list.getChildCount() > 0);
        assertTrue(activity.onoffButton.getHeight() > 0);

        // With the detail panel open, a click on the top area does not finish the activity. After
        // infoLayout hides the panel, the same click does finish it.
        activity.topLayout.performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.infoLayout).performClick();
        assertEquals(View.GONE, activity.detailLayout.getVisibility());
        activity.topLayout.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkDialogsReconnectConnectForgetAndAddNetworks() throws Exception {
        ListView list = startWithList();
        // Ids are read from adapter items at positions 0 and 1, which the sorted order makes Home
        // and Office.
        int home = ((WifiNetwork) list.getAdapter().getItem(0)).networkId;
        int office = ((WifiNetwork) list.getAdapter().getItem(1)).networkId;

        // The connected row opens a WifiInfoDialog without a connect button. After disconnect,
        // Home is still the last enabled network, Office is not enabled, and the dialog is closed.
        list.performItemClick(null, 0, 0);
        Dialog connected = ShadowDialog.getLatestDialog();
        assertTrue(connected instanceof WifiInfoDialog);
        assertEquals(View.GONE, connected.findViewById(R.id.connectButton).getVisibility());
        connected.findViewById(R.id.disconnectButton).performClick();
        assertEquals(home, (int) Host.wifi().getLastEnabledNetwork().first);
        assertFalse(Host.wifi().isNetworkEnabled(office));
        assertFalse(connected.isShowing());

        list.performItemClick(null, 1, 0);
        Dialog remembered = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, remembered.findViewById(R.id.disconnectButton).getVisibility());
        remembered.findViewById(R.id.connectButton).performClick();
        assertEquals(office, (int) Host.wifi().getLastEnabledNetwork().first);
        assertFalse(remembered.isShowing());

        // The reference from the earlier click is reused, which relies on the activity showing the
        // same dialog instance for this row again; the confirm dialog reference is likewise reused
        // for the second forget.
        list.performItemClick(null, 1, 0);
        remembered.findViewById(R.id.forgetButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation keeps the network dialog open. Confirming removes Office's
        // configuration and records a saved configuration.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(remembered.isShowing());
        remembered.findViewById(R.id.forgetButton).performClick();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNull(Host.wifi().getWifiConfiguration(office));
        assertTrue(Host.wifi().wasConfigurationSaved());

        // The unknown Cafe row opens a ConnectNewDialog with its password field visible.
        // Connecting with a password closes it and adds a configuration.
        list.performItemClick(null, 2, 0);
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof ConnectNewDialog);
        assertEquals(View.VISIBLE, add.findViewById(R.id.passwordLayout).getVisibility());
        ((EditText) add.findViewById(R.id.password_edit)).setText("secret");
        add.findViewById(R.id.connectButton).performClick();
        assertFalse(add.isShowing());
        // Finds the added network by its quoted SSID, as configurations store it; it is expected
        // at priority 2 and to be the last enabled network.
        WifiConfiguration added = null;
        for (WifiConfiguration config : Host.wifiManager().getConfiguredNetworks()) {
            if (config.SSID.equals("\"Cafe\"")) {
                added = config;
            }
        }
        assertEquals(2, added.priority);
        assertEquals(added.networkId, (int) Host.wifi().getLastEnabledNetwork().first);
    }

    @Test
    public void connectNewRefusesEmptyPasswordAndUndoesAFailedAdd() throws Exception {
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfoActivity activity = start();
        // Sets the selected network directly and shows the dialog by id, skipping the list.
        activity.selectedNetwork = new WifiNetwork(Host.scan("Cafe", "[ESS]", -70));
        activity.showDialog(WifiInfoActivity.DIALOG_CONNECT_KEY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the password field empty, connect shows the empty-password toast and leaves the
        // dialog open.
        dialog.findViewById(R.id.connectButton).performClick();
        assertEquals(Host.app().getString(R.string.error_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // With adding forced to fail, connect shows the connect error toast, leaves no configured
        // network behind and keeps the dialog open.
        Host.wifi().setAddNetworkFailure();
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("secret");
        dialog.findViewById(R.id.connectButton).performClick();
        assertEquals(Host.app().getString(R.string.error_connect_ap), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.wifiManager().getConfiguredNetworks().isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void autoConnectEnablesSavedNetworksWhileDisconnected() throws Exception {
        Host.prefs().edit().putBoolean("autoConnect", true).commit();
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        // The saved network starts disabled and the connection is reported as disconnected with id
        // -1. With autoConnect set, the activity enables the saved network, and the boolean
        // recorded with that enable is false.
        int saved = Host.configure("Home", 0, WifiConfiguration.Status.DISABLED, null);
        Host.connect("", -1, DetailedState.DISCONNECTED);
        start();
        Host.await(() -> Host.wifi().isNetworkEnabled(saved));
        assertFalse(Host.wifi().getLastEnabledNetwork().second);
    }

    @Test
    public void helpAndAboutDialogsFromTheMenu() throws Exception {
        WifiInfoActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.help_menu);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        // Each of the ten help icons must be a 72-pixel-wide bitmap. The full-signal icon is then
        // checked for an exact ARGB value at its centre, (36, 36).
        int[] icons = {R.id.help_icon_full, R.id.help_icon_good, R.id.help_icon_fair, R.id.help_icon_poor,
            R.id.help_icon_outrange, R.id.help_icon_disconnect, R.id.help_icon_connecting,
            R.id.help_icon_enabling, R.id.help_icon_disabling, R.id.help_icon_wifioff};
        for (int id : icons) {
            assertEquals(72, ((BitmapDrawable) ((ImageView) help.findViewById(id)).getDrawable()).getBitmap().getWidth());
        }
        assertEquals(0xFF2E7D32, ((BitmapDrawable) ((ImageView) help.findViewById(R.id.help_icon_full))
                .getDrawable()).getBitmap().getPixel(36, 36));

        // The about dialog shows version "1.0" and hides one button. Each remaining button starts
        // an activity whose data string is checked through Host.nextActivity.
        shadowOf(activity).clickMenuItem(R.id.about_menu);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("1.0", text(about.findViewById(R.id.versionName)));
        assertEquals(View.GONE, about.findViewById(R.id.wifirabiButton).getVisibility());
        about.findViewById(R.id.rateAppButton).performClick();
        assertEquals("market://details?id=com.dalsatro.wifirabi", Host.nextActivity().getDataString());
        about.findViewById(R.id.jigsaroidButton).performClick();
        assertEquals("market://search?q=pub:dalsatro", Host.nextActivity().getDataString());
        about.findViewById(R.id.tweetButton).performClick();
        assertTrue(Host.nextActivity().getDataString().startsWith("https://twitter.com/intent/tweet?text="));
    }
}
