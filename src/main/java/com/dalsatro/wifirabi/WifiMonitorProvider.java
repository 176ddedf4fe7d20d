/*
 * Widget provider that turns four system broadcasts into app-specific actions. RSSI, supplicant
 * state, Wi-Fi state and widget update broadcasts are each mapped to an intent for this package's
 * service, carrying the original extras. Any other action is ignored, and a SecurityException from
 * starting the service is swallowed.
 */
package com.dalsatro.wifirabi;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class WifiMonitorProvider extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // super.onReceive is never called, so AppWidgetProvider does not dispatch onUpdate or
        // onEnabled from here. Updates reach the app only as the service intent.
        String action = intent.getAction();

        String newIntentAction = null;

        if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            newIntentAction = "com.dalsatro.wifirabi.intent.ACTION_RSSI_CHANGE";
        } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            newIntentAction = "com.dalsatro.wifirabi.intent.SUPPLICANT_STATE_CHANGED_ACTION";
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            newIntentAction = "com.dalsatro.wifirabi.intent.WIFI_STATE_CHANGED_ACTION";
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            newIntentAction = "com.dalsatro.wifirabi.intent.WIDGET_UPDATE";
        }

        // サービスの起動
        if (newIntentAction != null) {
            try {
                Intent i = new Intent(newIntentAction);
                // setPackage limits the intent to a service inside this app.
                i.setPackage(context.getPackageName());
                i.putExtras(intent);
                context.startService(i);

            } catch (SecurityException e) {
            }

        }

    }
}
