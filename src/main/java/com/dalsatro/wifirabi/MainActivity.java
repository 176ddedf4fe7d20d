/*
 * Launcher screen that can skip itself. If the saved appLaunchSetting flag is true, it opens
 * WifiInfoActivity at once and finishes. Otherwise it shows buttons to share the app, open its
 * store page and open the menu, plus a notice text chosen by OS version. The options menu leads to
 * app settings, the system Wi-Fi settings or the about dialog, and the help item is always kept
 * hidden.
 */
package com.dalsatro.wifirabi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener {
    private Button tweetButton;
    private Button marketButton;
    private Button menuButton;

    @Override
    public void onClick(View v) {

        // Buttons are matched by identity against the fields set in onCreate.
        if (v == tweetButton) {
            AboutDialog.shareApp(getApplicationContext());

        } else if (v == marketButton) {
            // マーケット
            Intent market = new Intent(Intent.ACTION_VIEW);
            market.setData(Uri.parse(getString(R.string.app_market_uri)));
            // NEW_TASK lets the store page open in its own task.
            market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(market);

        } else if (v == menuButton) {

            // メニュー呼び出し
            openOptionsMenu();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        {
            // 前回表示設定 true 時にはいきなり遷移する。
            SharedPreferences settings = this.getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
            // This is the same preferences file the other screens use. The extra tells
            // WifiInfoActivity.onResume that it was opened from here, so a launchSetting of "1"
            // does not close it.
            if (settings.getBoolean("appLaunchSetting", false)) {
                Intent intent = new Intent(this.getApplicationContext(), WifiInfoActivity.class);
                intent.putExtra("com.dalsatro.intent.EXT_CALL_BY_MAIN", true);
                startActivity(intent);

                // Returning right after finish skips the layout setup, so no main screen is ever
                // built in this case.
                this.finish();
                return;
            }

            // 前回表示設定 false の場合はメイン画面を表示する。
            setTheme(android.R.style.Theme_Light);

            setContentView(R.layout.main_layout);

            tweetButton = (Button) findViewById(R.id.tweetButton);
            tweetButton.setOnClickListener(this);

            marketButton = (Button) findViewById(R.id.marketButton);
            marketButton.setOnClickListener(this);

            menuButton = (Button) findViewById(R.id.menuButton);
            menuButton.setOnClickListener(this);

            {
                // OS Version別の説明文

                int versionByCode = Build.VERSION.SDK_INT;
                // For example, SDK 15 gets the Ice Cream Sandwich text, SDK 12 the Honeycomb text,
                // and SDK 10 the default text.
                int messageId = R.string.notice_dialog_message;
                // Ice Cream Sandwich and above gets the ICS text, Honeycomb the Honeycomb text, and
                // anything older the default text.
                if (versionByCode >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    messageId = R.string.notice_dialog_message_ics;
                } else if (versionByCode >= Build.VERSION_CODES.HONEYCOMB) {
                    messageId = R.string.notice_dialog_message_hunycomb;
                }

                TextView tv = (TextView) findViewById(R.id.message_1);
                tv.setText(messageId);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            // Id 1 is what showDialog(1) passes from the about menu item. Other ids go to the
            // platform default.
            case 1: {
                dialog = new AboutDialog(this);
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when there is no menu means no options menu is shown.
        if (menu != null) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.main_menu, menu);

            MenuItem item = menu.findItem(R.id.help_menu);
            // Hidden once when the menu is inflated, and again in onMenuOpened each time it opens.
            item.setVisible(false);

            return true;
        }

        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // ヘルプは非表示にする。
            MenuItem item = menu.findItem(R.id.help_menu);
            item.setVisible(false);
        }

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // メニュー選択(Activity命令)の処理

        boolean bDone = true;

        // Unhandled items fall through to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case R.id.setting_menu: {
                Intent intent = new Intent(this, WifiMonitorSettings.class);
                startActivity(intent);
                break;
            }
            case R.id.phone_setting_menu: {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.about_menu: {
                showDialog(1);
                break;
            }
            default:
                bDone = super.onOptionsItemSelected(item);
        }
        return bDone;
    }
}
