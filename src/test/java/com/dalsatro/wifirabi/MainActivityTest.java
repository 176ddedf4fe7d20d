/*
 * Drives MainActivity under Robolectric in two tests. The first checks the launcher notice text,
 * then clicks the tweet, market and menu controls and the three menu items, checking each started
 * intent or shown dialog. The second stores the launch flag and checks that creating the activity
 * forwards to the info screen, with the main-caller extra set, and then finishes. Host supplies
 * the application, its settings store and the queue of started activities.
 */
package com.dalsatro.wifirabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsNoticeAndItsButtonsWork() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.notice_dialog_message_ics),
                ((TextView) activity.findViewById(R.id.message_1)).getText().toString());

        // Host.nextActivity is read right after each click and takes the oldest started intent, so
        // every check pairs with the click before it.
        activity.findViewById(R.id.tweetButton).performClick();
        Intent tweet = Host.nextActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=" + activity.getString(R.string.play_app_url),
                tweet.getDataString());

        activity.findViewById(R.id.marketButton).performClick();
        assertEquals("market://details?id=com.dalsatro.wifirabi", Host.nextActivity().getDataString());

        // A fresh RoboMenu is filled by onCreatePanelMenu. The help item is then forced visible so
        // that onMenuOpened can be seen hiding it, and the menu still holds four items in all.
        activity.findViewById(R.id.menuButton).performClick();
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        menu.findItem(R.id.help_menu).setVisible(true);
        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        assertFalse(menu.findItem(R.id.help_menu).isVisible());
        assertEquals(4, menu.size());

        shadowOf(activity).clickMenuItem(R.id.setting_menu);
        assertEquals(WifiMonitorSettings.class.getName(), Host.nextActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.phone_setting_menu);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Host.nextActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.about_menu);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launcherForwardsToInfoScreenWhenSet() {
        // The flag is stored before the activity is built, so its creation already sees it and
        // forwards at once.
        Host.prefs().edit().putBoolean("appLaunchSetting", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent forward = Host.nextActivity();
        assertEquals(WifiInfoActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(forward.getBooleanExtra("com.dalsatro.intent.EXT_CALL_BY_MAIN", false));
        assertTrue(activity.isFinishing());
    }
}
