/*
 * Exercises the app widget under native graphics. It covers system broadcasts forwarded as service
 * starts, WifiMonitorService picking an icon for each Wi-Fi, signal and supplicant state and
 * drawing it into the placed widget, icon sets from resources, rendered files or a plugin
 * provider, AppInstance's icon cache, and BitmapUtils scaling and tinting. Each test places one
 * widget and drains the starts that placement queued. update and run start the service directly,
 * and drawn reads back the state icon's bitmap.
 */
package com.dalsatro.wifirabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.widget.ImageView;

import com.dalsatro.util.BitmapUtils;
import com.dalsatro.wifirabi.icons.CatIconSet;
import com.dalsatro.wifirabi.icons.DroidIconSet;
import com.dalsatro.wifirabi.icons.FileIconSet;
import com.dalsatro.wifirabi.icons.IconRenderer;
import com.dalsatro.wifirabi.icons.IconSet;
import com.dalsatro.wifirabi.icons.PandaIconSet;
import com.dalsatro.wifirabi.icons.Rabi2IconSet;
import com.dalsatro.wifirabi.icons.RabiIconSet;
import com.dalsatro.wifirabi.icons.RenderParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /**
     * Prefix of the actions the service receives; tests append the action name.
     */
    private static final String ACTION = "com.dalsatro.wifirabi.intent.";
    private AppWidgetManager manager;
    private int widget;

    @Before
    public void placeWidget() {
        manager = AppWidgetManager.getInstance(Host.app());
        // Placing the widget queues service starts, and the loop empties that queue so later reads
        // see only what the test itself caused.
        widget = shadowOf(manager).createWidget(WifiMonitorProvider.class, R.layout.provider);
        while (shadowOf(Host.app()).getNextStartedService() != null) {
            // drops the update that placing the widget asks for
        }
    }

    @After
    public void resetSignal() {
        // The signal level on ShadowWifiManager is static and outlives a test, so it is set back
        // to full for the tests that follow.
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    private ImageView icon() {
        return (ImageView) shadowOf(manager).getViewFor(widget).findViewById(R.id.stateIcon);
    }

    private Bitmap drawn() {
        return ((BitmapDrawable) icon().getDrawable()).getBitmap();
    }

    /**
     * Builds a new service on each call and delivers one start command with start id 1.
     */
    private static void run(Intent intent) {
        Robolectric.buildService(WifiMonitorService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Integers and Parcelables need different putExtra overloads, and a null value adds no extra,
     * which suits WIDGET_UPDATE. The intent is limited to the app's package, and the widget's
     * bitmap after the run is returned.
     */
    private Bitmap update(String action, String extra, Object value) {
        Intent intent = new Intent(ACTION + action).setPackage(Host.app().getPackageName());
        if (value instanceof Integer) {
            intent.putExtra(extra, (Integer) value);
        } else if (value != null) {
            intent.putExtra(extra, (Parcelable) value);
        }
        run(intent);
        return drawn();
    }

    @Test
    public void broadcastsReachTheServiceWhichDrawsEveryWidget() {
        // Each system broadcast must come back as one service start. Its action is the prefix plus
        // the mapped name, it is limited to this package, and it carries the marker extra over.
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_DISABLED);
        String[][] map = {
            {WifiManager.RSSI_CHANGED_ACTION, "ACTION_RSSI_CHANGE"},
            {WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, "SUPPLICANT_STATE_CHANGED_ACTION"},
            {WifiManager.WIFI_STATE_CHANGED_ACTION, "WIFI_STATE_CHANGED_ACTION"},
            {AppWidgetManager.ACTION_APPWIDGET_UPDATE, "WIDGET_UPDATE"}};
        Intent started = null;
        for (String[] pair : map) {
            Host.app().sendBroadcast(new Intent(pair[0]).putExtra("marker", pair[1]));
            Host.idle();
            started = shadowOf(Host.app()).getNextStartedService();
            assertEquals(ACTION + pair[1], started.getAction());
            assertEquals(Host.app().getPackageName(), started.getPackage());
            assertEquals(pair[1], started.getStringExtra("marker"));
        }
        // Wi-Fi is disabled, so running the last forwarded update draws the off bitmap of icon set
        // 0, the very same object.
        run(started);
        assertSame(AppInstance.getInstance().selectCache(0).off, drawn());
    }

    @Test
    public void widgetTapOpensInfoScreenOrTogglesWifi() {
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_DISABLED);
        // The first update attaches the tap intent to the icon. With the default launch setting, a
        // tap opens the info screen in a new task and leaves Wi-Fi off.
        update("WIDGET_UPDATE", null, null);
        icon().performClick();
        Intent tap = shadowOf(Host.app()).getNextStartedService();
        assertEquals(ACTION + "ACTION_TAP_APPWIDGET", tap.getAction());

        run(tap);
        Intent open = Host.nextActivity();
        assertEquals(WifiInfoActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(open.hasExtra("com.dalsatro.intent.EXT_CALL_BY_MAIN"));
        assertEquals(WifiManager.WIFI_STATE_DISABLED, Host.wifiManager().getWifiState());

        // Launch setting 1 makes the tap toggle Wi-Fi: no activity starts and Wi-Fi turns on.
        Host.prefs().edit().putString("launchSetting", "1").commit();
        run(tap);
        assertNull(Host.nextActivity());
        assertEquals(WifiManager.WIFI_STATE_ENABLED, Host.wifiManager().getWifiState());
    }

    @Test
    public void serviceChoosesTheIconForEachStateAndDownscales() throws Exception {
        IconSet set = AppInstance.getInstance().selectCache(0);
        String state = "WIFI_STATE_CHANGED_ACTION";
        // Disabling, disabled and enabling each map to their own bitmap. An unknown value such as
        // 99 shows enabling, while WIFI_STATE_UNKNOWN shows off.
        assertSame(set.disabling, update(state, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        assertSame(set.off, update(state, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertSame(set.enabling, update(state, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        assertSame(set.enabling, update(state, WifiManager.EXTRA_WIFI_STATE, 99));
        assertSame(set.off, update(state, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));

        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        Host.connect("Home", 1, DetailedState.CONNECTED);
        // Once connected, the signal percent picks the bitmap while the RSSI extra stays at -60:
        // 0, 0.34, 0.67 and 1 give levels[0] to levels[3].
        float[] percent = {0f, 0.34f, 0.67f, 1f};
        for (int level = 0; level < 4; level++) {
            ShadowWifiManager.setSignalLevelInPercent(percent[level]);
            assertSame(set.levels[level], update("ACTION_RSSI_CHANGE", WifiManager.EXTRA_NEW_RSSI, -60));
        }
        // While an address is being obtained the icon shows connecting. The two handshake
        // supplicant states also show connecting, and DISCONNECTED shows disconnect.
        Host.connect("Home", 1, DetailedState.OBTAINING_IPADDR);
        assertSame(set.connecting, update("WIDGET_UPDATE", null, null));
        String supplicant = "SUPPLICANT_STATE_CHANGED_ACTION";
        assertSame(set.connecting, update(supplicant, WifiManager.EXTRA_NEW_STATE, SupplicantState.FOUR_WAY_HANDSHAKE));
        assertSame(set.connecting, update(supplicant, WifiManager.EXTRA_NEW_STATE, SupplicantState.GROUP_HANDSHAKE));
        assertSame(set.disconnect, update(supplicant, WifiManager.EXTRA_NEW_STATE, SupplicantState.DISCONNECTED));

        // With quality 2 the drawn bitmap is 128 by 128. Its centre pixel (64,64) matches the off
        // icon's centre (36,36) of its 72-pixel size.
        Host.prefs().edit().putInt("widgetImageQuality", 2).commit();
        Bitmap small = update(state, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        assertEquals(128, small.getWidth());
        assertEquals(128, small.getHeight());
        assertEquals(set.off.getPixel(36, 36), small.getPixel(64, 64));
    }

    @Test
    public void iconSetsLoadAndRenderedColoursAreWhatTheWidgetDraws() throws Exception {
        // Types 0 to 5 map to these classes, and type 5 gives Rabi again. For Panda (3) and Droid
        // (4) every checked bitmap is null here, while the other sets are 72 pixels wide.
        Class<?>[] types = {RabiIconSet.class, CatIconSet.class, Rabi2IconSet.class, PandaIconSet.class,
            DroidIconSet.class, RabiIconSet.class};
        for (int type = 0; type < types.length; type++) {
            IconSet set = IconRenderer.create(Host.app(), type);
            assertSame(types[type], set.getClass());
            Bitmap[] all = {set.levels[0], set.levels[3], set.outrange, set.disconnect, set.enabling,
                set.connecting, set.disabling, set.off};
            for (Bitmap bitmap : all) {
                if (type == 3 || type == 4) {
                    assertNull(bitmap);
                } else {
                    assertEquals(72, bitmap.getWidth());
                }
            }
        }

        // Rendering type 1 with three colours writes files that FileIconSet reads back: the line
        // colour at (36,36), the fill at (36,21), the background at (8,36), and a transparent
        // corner.
        RenderParams params = new RenderParams();
        params.iconType = 1;
        params.lineColor = Color.RED;
        params.fillColor = Color.BLUE;
        params.backgroundColor = Color.GREEN;
        new IconRenderer(Host.app()).render(params);
        IconSet files = new FileIconSet(Host.app());
        Bitmap poor = files.levels[0];
        assertEquals(Color.RED, poor.getPixel(36, 36));
        assertEquals(Color.BLUE, poor.getPixel(36, 21));
        assertEquals(Color.GREEN, poor.getPixel(8, 36));
        assertEquals(Color.TRANSPARENT, poor.getPixel(0, 0));
        assertNotNull(files.off);

        // With changeIcon true the service switches to the rendered files, so at zero signal the
        // widget shows the red line and blue fill of levels[0].
        Host.wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        Host.connect("Home", 1, DetailedState.CONNECTED);
        ShadowWifiManager.setSignalLevelInPercent(0f);
        Intent changed = new Intent(ACTION + "WIDGET_UPDATE").putExtra("changeIcon", true);
        run(changed.setPackage(Host.app().getPackageName()));
        assertEquals(Color.RED, drawn().getPixel(36, 36));
        assertEquals(Color.BLUE, drawn().getPixel(36, 21));
    }

    /** Serves every panda plugin image from the file "plugin" and counts the files left open. */
    public static class ImageProvider extends SettingsTest.StateProvider {
        /**
         * Goes up for each opened file and down in the close listener. It reads 0 after idling
         * only if every opened file was closed.
         */
        static int open;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            open++;
            try {
                // The close listener is posted to the main looper, which is why the test idles
                // before reading the count.
                return ParcelFileDescriptor.open(getContext().getFileStreamPath("plugin"),
                        ParcelFileDescriptor.MODE_READ_ONLY, new Handler(Looper.getMainLooper()), e -> open--);
            } catch (java.io.IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
    }

    @Test
    public void pluginIconsLoadAtHalfSizeFromTheProviderAndCloseItsFiles() {
        // A blank 72 by 72 image saved as "plugin" backs every request, and the panda bitmaps come
        // out 36 wide, half that size.
        BitmapUtils.saveBitmap(Host.app(), Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888), "plugin");
        ImageProvider.open = 0;
        Robolectric.setupContentProvider(ImageProvider.class, "com.dalsatro.wifirabi.pandaplugin.resourceprovider");
        IconSet panda = IconRenderer.create(Host.app(), 3);
        assertEquals(36, panda.levels[0].getWidth());
        assertEquals(36, panda.off.getWidth());
        Host.idle();
        assertEquals(0, ImageProvider.open);
    }

    @Test
    public void selectCacheKeepsItsSetUntilTheIconTypeChangesOrIsReset() {
        // selectCache returns the same set while the type stays the same. Type 1 gives Cat, and
        // resetIconType forces a new set even for type 0.
        AppInstance app = AppInstance.getInstance();
        IconSet rabi = app.selectCache(0);
        assertTrue(rabi instanceof RabiIconSet);
        assertSame(rabi, app.selectCache(0));
        assertTrue(app.selectCache(1) instanceof CatIconSet);
        app.resetIconType();
        assertNotSame(rabi, app.selectCache(0));

        // After the stored icon config is rendered, type 0 still returns the cached Rabi set. Only
        // after a reset is the rendered output used, as a FileIconSet.
        new IconRenderer(Host.app()).render(WifiMonitorSettings.readIconConfig(Host.app()));
        assertTrue(app.selectCache(0) instanceof RabiIconSet);
        app.resetIconType();
        assertTrue(app.selectCache(0) instanceof FileIconSet);
    }

    @Test
    public void scaleKeepsTheAspectAndTintKeepsOnlyTheScaledAlpha() {
        // Each row is width, height, expected width and expected height. The larger side becomes
        // 126 and the other is scaled by the same ratio: 252 by 100 gives 126 by 50, and 50 by 200
        // gives 31 by 126, since 31.5 is truncated.
        int[][] sizes = {{252, 100, 126, 50}, {100, 100, 126, 126}, {50, 200, 31, 126}};
        for (int[] size : sizes) {
            Bitmap scaled = BitmapUtils.scaleBitmap(Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888));
            assertEquals(size[2], scaled.getWidth());
            assertEquals(size[3], scaled.getHeight());
            assertTrue(scaled.isMutable());
        }

        // Only pixel (0,1) has alpha, 200. A tint of alpha 128 red gives alpha 200 × 128 / 255 ≈
        // 100 in red, and transparent pixels stay transparent. The bitmap path and the pixel-array
        // path must give the same result.
        Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 1, Color.argb(200, 10, 20, 30));
        int tint = Color.argb(128, 255, 0, 0);
        Bitmap dst = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        BitmapUtils.tintBitmap(src, dst, tint);
        int[] pixels = new int[6];
        src.getPixels(pixels, 0, 3, 0, 0, 3, 2);
        Bitmap fromPixels = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        BitmapUtils.tintPixels(pixels, fromPixels, tint);
        for (Bitmap tinted : new Bitmap[] {dst, fromPixels}) {
            assertEquals(Color.argb(100, 255, 0, 0), tinted.getPixel(0, 1));
            assertEquals(Color.TRANSPARENT, tinted.getPixel(1, 1));
            assertEquals(Color.TRANSPARENT, tinted.getPixel(0, 0));
        }
    }
}
