/*
 * Drives WifiMonitorSettings, built fresh before each test, through its preferences and dialogs.
 * It covers saved changes and their summaries, the icon-type list with its locked plugin entry,
 * the colour dialog whose save leads to the unlock-key market dialog, ColorPickerView's touch
 * mapping, the contact dialog, per-network priority editing, and PluginLicense's answers with no
 * provider or with StateProvider. The click and change helpers call a preference's own listeners
 * directly and then read the latest dialog.
 */
package com.dalsatro.wifirabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsatro.view.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced by openSettings before each test. One test rebuilds it to check that summaries come
     * back from storage.
     */
    private WifiMonitorSettings settings;

    /** Answers the unlock key's state query with the rows a test puts in it. */
    public static class StateProvider extends ContentProvider {
        /**
         * Read on every query, so a test swaps it before each check. It stays null until a test
         * sets it, and query then returns null.
         */
        static MatrixCursor answer;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return answer;
        }

        /**
         * getType and the write operations change nothing and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openSettings() {
        settings = Robolectric.buildActivity(WifiMonitorSettings.class).setup().get();
    }

    /**
     * Calls the click listener directly, then idles the main looper so posted work runs. It
     * returns the last dialog shown, which can be an earlier one if the click showed none.
     */
    private Dialog click(String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the change listener's verdict; true means the new value is accepted.
     */
    private boolean change(String key, Object value) {
        Preference preference = settings.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    /**
     * String.valueOf turns a null summary into the text "null" instead of throwing.
     */
    private static String summary(Preference preference) {
        return String.valueOf(preference.getSummary());
    }

    /**
     * Sends one event at view coordinates (x, y), with equal down and event times and meta state
     * 0, straight to dispatchTouchEvent.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void settingsScreenSavesEachChange() {
        // Opening the screen starts two services, read here in this order: the unlock key's
        // pay-state check, then the panda plugin's state check, each limited to its own package.
        Intent check = shadowOf(Host.app()).getNextStartedService();
        assertEquals("com.dalsatro.wifirabi.intent.CHECK_PAYSTATE", check.getAction());
        assertEquals("com.dalsatro.wifirabi.unlimitkey", check.getPackage());
        check = shadowOf(Host.app()).getNextStartedService();
        assertEquals("com.dalsatro.wifirabi.intent.CHECK_PLUGIN_STATE", check.getAction());
        assertEquals("com.dalsatro.wifirabi.pandaplugin", check.getPackage());

        // Some preference keys map to other stored keys: launchPref to launchSetting and
        // appLaunchPref to appLaunchSetting, while the rest keep their names. The boolean true for
        // widgetImageQuality is stored as the int 2.
        assertTrue(change("launchPref", "1"));
        assertTrue(change("appLaunchPref", true));
        assertTrue(change("enableToggleWithAirplaneMode", false));
        assertTrue(change("widgetImageQuality", true));
        assertTrue(change("apListFilter", "2"));
        assertTrue(change("autoConnect", true));
        assertEquals("1", Host.prefs().getString("launchSetting", null));
        assertTrue(Host.prefs().getBoolean("appLaunchSetting", false));
        assertFalse(Host.prefs().getBoolean("enableToggleWithAirplaneMode", true));
        assertEquals(2, Host.prefs().getInt("widgetImageQuality", 0));
        assertEquals("2", Host.prefs().getString("apListFilter", null));
        assertTrue(Host.prefs().getBoolean("autoConnect", false));
        // Summaries follow the chosen value: launch value 1 reads Toggle Wi-Fi, and filter 2 reads
        // Remembered or open networks.
        assertEquals("Toggle Wi-Fi", summary(settings.findPreference("launchPref")));
        assertEquals("Remembered or open networks", summary(settings.findPreference("apListFilter")));

        // A new activity shows the saved launch choice, so the summary is set from storage when
        // the screen is created, not only when a value changes.
        settings = Robolectric.buildActivity(WifiMonitorSettings.class).setup().get();
        assertEquals("Toggle Wi-Fi", summary(settings.findPreference("launchPref")));
    }

    @Test
    public void changeListenerStoresQualityAndSetsSummaries() {
        // false stores quality 1, the counterpart of true storing 2. Launch value 0 and filters 0
        // and 1 give the other summaries.
        change("widgetImageQuality", false);
        assertEquals(1, Host.prefs().getInt("widgetImageQuality", 0));
        change("launchPref", "0");
        assertEquals("Show Wi-Fi info", summary(settings.findPreference("launchPref")));
        String[] filters = {"All networks", "Remembered networks"};
        for (int filter = 0; filter < 2; filter++) {
            change("apListFilter", String.valueOf(filter));
            assertEquals(filters[filter], summary(settings.findPreference("apListFilter")));
        }
    }

    @Test
    public void iconTypeChecksThePluginThenAppliesOrOffersTheMarket() throws Exception {
        // With no stored choice, the summary reads Rabi.
        assertEquals("Rabi", summary(settings.findPreference("iconTypePref")));
        // The click starts iconLoadTask. Joining it for up to five seconds and then idling lets
        // its result reach the main thread before the list is read. The list then has mode 2, and
        // its fourth item, Panda, is marked locked.
        click("iconTypePref");
        settings.iconLoadTask.join(5000);
        Host.idle();
        assertEquals(2, settings.iconListMode);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Panda (locked)", shadowOf(list).getItems()[3].toString());

        // Choosing item 1 applies Cat: the summary and the stored value change, a Saved toast
        // comes from background work, and a WIDGET_UPDATE service start with changeIcon true
        // follows. The loop skips any other starts that come before it.
        shadowOf(list).clickOnItem(1);
        assertEquals("Cat", summary(settings.findPreference("iconTypePref")));
        assertEquals("1", Host.prefs().getString("iconTypePref", null));
        Host.await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        Intent started;
        do {
            started = shadowOf(Host.app()).getNextStartedService();
        } while (!started.getAction().endsWith("WIDGET_UPDATE"));
        assertTrue(started.getBooleanExtra("changeIcon", false));

        // Choosing the locked Panda shows PandaMarketDialog and leaves the stored type at 1. Its
        // buy button opens the plugin's market page and closes the dialog.
        click("iconTypePref");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Dialog market = ShadowDialog.getLatestDialog();
        assertTrue(market instanceof PandaMarketDialog);
        assertEquals("1", Host.prefs().getString("iconTypePref", null));
        market.findViewById(R.id.buy_panda_button).performClick();
        assertEquals("market://details?id=com.dalsatro.wifirabi.pandaplugin", Host.nextActivity().getDataString());
        assertFalse(market.isShowing());
    }

    @Test
    public void colourDialogEditsThePreviewButItsSaveStaysLocked() throws Exception {
        // click returns before payStateTask finishes, so the join and the idle let its locked
        // result reach the dialog. The save button stays enabled but reads "Save (locked)", and
        // the locked toast is shown.
        click("widgetColorPref");
        IconColorDialog dialog = settings.colorDialog;
        settings.payStateTask.join(5000);
        Host.idle();
        Button save = (Button) dialog.findViewById(R.id.okButton);
        assertTrue(save.isEnabled());
        assertEquals("Save (locked)", save.getText().toString());
        assertEquals(Host.app().getString(R.string.msg_locked), ShadowToast.getTextOfLatestToast());

        // A touch at (70,150) changes the line colour. Selecting spinner position 1 sets target 2,
        // after which a touch at (110,15) changes the fill colour, so target picks which style
        // colour the picker edits.
        int line = dialog.iconView.getStyle().lineColor;
        touch(dialog.colorPicker, MotionEvent.ACTION_DOWN, 70, 150);
        assertNotEquals(line, dialog.iconView.getStyle().lineColor);
        ((Spinner) dialog.findViewById(R.id.targetSpinner)).setSelection(1);
        Host.idle();
        assertEquals(2, dialog.target);
        int fill = dialog.iconView.getStyle().fillColor;
        touch(dialog.colorPicker, MotionEvent.ACTION_DOWN, 110, 15);
        assertNotEquals(fill, dialog.iconView.getStyle().fillColor);

        // While locked, save closes the dialog and opens BuyMarketDialog. No iconLineColor key is
        // written, and the buy button opens the unlock key's market page.
        save.performClick();
        assertFalse(dialog.isShowing());
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyMarketDialog);
        buy.findViewById(R.id.buyButton).performClick();
        assertEquals("market://details?id=com.dalsatro.wifirabi.unlimitkey", Host.nextActivity().getDataString());
        assertFalse(Host.prefs().contains("iconLineColor"));
    }

    @Test
    public void colorPickerReportsTheSquareTheRingAndTheSlider() {
        // Starting from red, a touch at (70,150) keeps hue 0 and sets saturation to 1 − 22/25 =
        // 0.12 and value to 2/25 = 0.08 at alpha 255. A touch at (110,15) moves the hue to about
        // 90 degrees, and (260,60) sets alpha to 191 while keeping the RGB part.
        ColorPickerView picker = new ColorPickerView(Host.app(), null);
        int[] reported = new int[1];
        picker.init(color -> reported[0] = color, Color.RED);
        touch(picker, MotionEvent.ACTION_DOWN, 70, 150);
        assertEquals(Color.HSVToColor(255, new float[] {0, 1 - 22 / 25f, 2 / 25f}), reported[0]);
        touch(picker, MotionEvent.ACTION_DOWN, 110, 15);
        float[] hsv = new float[3];
        Color.colorToHSV(reported[0], hsv);
        assertEquals(90f, hsv[0], 2f);
        touch(picker, MotionEvent.ACTION_DOWN, 260, 60);
        assertEquals(191, Color.alpha(reported[0]));
        assertEquals(reported[0] & 0xFFFFFF, Color.HSVToColor(hsv) & 0xFFFFFF);

        // A second picker starts at saturation and value 0.5, and a touch on the hue point leaves
        // both within 0.05 of 0.5.
        picker = new ColorPickerView(Host.app(), null);
        picker.init(color -> reported[0] = color, Color.HSVToColor(new float[] {0, 0.5f, 0.5f}));
        touch(picker, MotionEvent.ACTION_DOWN, 110, 15);
        Color.colorToHSV(reported[0], hsv);
        assertEquals(0.5f, hsv[1], 0.05f);
        assertEquals(0.5f, hsv[2], 0.05f);
    }

    @Test
    public void contactDialogMailsAndCopiesDeviceInfo() {
        // With the info box unchecked, mail sends ACTION_SENDTO with a fixed subject and no body.
        // Once the box is checked, the body contains the app version.
        Dialog contact = click("contactPref");
        contact.findViewById(R.id.mailButton).performClick();
        Intent mail = Host.nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Wi-Fi Monitor", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        ((CheckBox) contact.findViewById(R.id.infoCheckBox)).setChecked(true);
        contact.findViewById(R.id.mailButton).performClick();
        assertTrue(Host.nextActivity().getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));

        // The web button copies device info, including the model, to the clipboard, shows a toast
        // saying so, and opens the web page.
        contact.findViewById(R.id.webButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Model: "));
        assertEquals(Host.app().getString(R.string.copy_info_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertEquals("https://example.com/wifimonitor", Host.nextActivity().getDataString());
    }

    /**
     * Clicks the row at position, types text into the input dialog and dismisses it. Dismissing is
     * enough for the priority to be applied, and the idle lets the list refresh.
     */
    private Dialog editPriority(ListView list, int position, String text) {
        list.performItemClick(null, position, 0);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText(text);
        input.dismiss();
        Host.idle();
        return input;
    }

    @Test
    public void priorityDialogEditsAPriorityAndRefreshes() {
        // With a single configured network, Home is row 0 with priority 3.
        int home = Host.configure("Home", 3, WifiConfiguration.Status.ENABLED, null);
        Dialog dialog = click("apProrityPref");
        ListView list = (ListView) dialog.findViewById(R.id.apPriorityList);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Home", ((TextView) row.findViewById(R.id.ssidText)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.priority)).getText().toString());

        // The input dialog shows the SSID. The value 12 is written to the configuration, saved
        // through the Wi-Fi manager, and shown by the list's adapter.
        Dialog input = editPriority(list, 0, "12");
        assertEquals("Home", ((TextView) input.findViewById(R.id.textView)).getText().toString());
        assertEquals(12, Host.wifi().getWifiConfiguration(home).priority);
        assertTrue(Host.wifi().wasConfigurationSaved());
        assertEquals(12, ((WifiConfiguration) list.getAdapter().getItem(0)).priority);
    }

    @Test
    public void priorityInputTurnsNegativesAndNonNumbersIntoZero() {
        int home = Host.configure("Home", 3, WifiConfiguration.Status.ENABLED, null);
        ListView list = (ListView) click("apProrityPref").findViewById(R.id.apPriorityList);
        // Each text starts again from priority 3, so an end value of 0 shows the input became 0
        // and was not skipped. Negative, non-numeric and empty text all give 0.
        for (String text : new String[] {"-5", "abc", ""}) {
            Host.wifi().getWifiConfiguration(home).priority = 3;
            editPriority(list, 0, text);
            assertEquals(text, 0, Host.wifi().getWifiConfiguration(home).priority);
        }
    }

    @Test
    public void everyLicenceCheckRefusesWithoutThePlugins() {
        // With no plugin provider installed, each of types 1 to 3 returns 2.
        assertEquals(2, PluginLicense.checkState(Host.app(), 1));
        assertEquals(2, PluginLicense.checkState(Host.app(), 2));
        assertEquals(2, PluginLicense.checkState(Host.app(), 3));
    }

    @Test
    public void licenceStateIsZeroWithoutAValueAndRefusesAWrongOne() {
        // StateProvider is registered under the unlock key's state authority. An empty cursor
        // gives 0, and a row holding another state value gives 2.
        Robolectric.setupContentProvider(StateProvider.class, "com.dalsatro.wifirabi.unlimitkey.stateprovider");
        StateProvider.answer = new MatrixCursor(new String[] {"state"});
        assertEquals(0, PluginLicense.checkState(Host.app(), 1));
        StateProvider.answer = new MatrixCursor(new String[] {"state"});
        StateProvider.answer.addRow(new Object[] {"not-the-key"});
        assertEquals(2, PluginLicense.checkState(Host.app(), 1));
    }
}
