/*
 * Redraws the home screen widget icon from the current Wi-Fi state on each start command.
 * onStartCommand reads the state from WifiManager and lets the intent's extra override the one
 * field that its action reports. It then picks a bitmap from the icon set cached for the saved
 * icon type, may downscale it, and applies it to every widget of the provider. Each widget gets a
 * tap handler that sends ACTION_TAP_APPWIDGET back to this service. That tap action toggles Wi-Fi
 * or opens WifiInfoActivity instead, depending on launchSetting. Every command ends with stopSelf.
 */
package com.dalsatro.wifirabi;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dalsatro.wifirabi.icons.IconSet;

public class WifiMonitorService extends Service {
	/**
	 * Provider whose widget ids all receive each redraw.
	 */
	private static final ComponentName WIDGET_PROVIDER =
		new ComponentName("com.dalsatro.wifirabi", "com.dalsatro.wifirabi.WifiMonitorProvider");

	// Redraws the icon into a 128x128 ARGB_4444 bitmap when widgetImageQuality is 2
	private Bitmap downscaleBitmap(Bitmap src) {
		Bitmap newBitmap = src;
		SharedPreferences prefs = getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
		int quality = prefs.getInt("widgetImageQuality", 1);
		// Any other value, including the default 1, returns src itself.
		if(quality == 2) {
			try {
				// src is stretched to fill the whole 128x128 bitmap whatever its own size.
				Rect dstRect = new Rect(0, 0, 128, 128);
				Bitmap.Config config = Bitmap.Config.ARGB_4444;
				newBitmap = Bitmap.createBitmap(128, 128, config);
				Canvas canvas =new Canvas(newBitmap);
				canvas.drawBitmap(src, null, dstRect, null);
			} catch (OutOfMemoryError e) {
				return src;
			}
		}
		return newBitmap;
	}

	/**
	 * Fills state with the WifiManager state and rssi with the RSSI. Fields keep their
	 * WifiState defaults when the manager, the connection info or the permission is unavailable.
	 */
	private static WifiState readWifiStatus(Context c) {
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiState state = new WifiState();
		if(wifiManager != null) {
			state.state = wifiManager.getWifiState();
			// On either exception, rssi and supplicantState keep their defaults, while state
			// already holds the manager's value.
			try {
				if(wifiManager != null) {
					WifiInfo info = wifiManager.getConnectionInfo();
					if(info != null) {
						state.rssi = info.getRssi();
						state.supplicantState = info.getSupplicantState();
					}
				}
			} catch (SecurityException e) {} catch (NullPointerException e) {}
		}
		return state;
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes a null intent, which redraws the widget from the current state.
		String action = intent == null ? "" : intent.getAction();
		WifiState wifiState = readWifiStatus(this);
    
		// Each event action replaces only the field it carries; the other fields keep the values
		// just read. A missing EXTRA_NEW_RSSI gives 0.
		if(action.equals("com.dalsatro.wifirabi.intent.ACTION_RSSI_CHANGE")) {
			// RSSIが変更された
			wifiState.rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
		} else if(action.equals("com.dalsatro.wifirabi.intent.SUPPLICANT_STATE_CHANGED_ACTION")) {
			// SupplicantStateが変更された
			wifiState.supplicantState =
				(SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			// A missing extra would otherwise leave null, which the toString call in stateLog
			// below would throw on.
			if(wifiState.supplicantState == null){
				wifiState.supplicantState = SupplicantState.UNINITIALIZED;
			}
		} else if(action.equals("com.dalsatro.wifirabi.intent.WIFI_STATE_CHANGED_ACTION")) {
			// Wi-Fi状態が変更された: X[wifi_state]
			wifiState.state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		} else if(action.equals("com.dalsatro.wifirabi.intent.WIDGET_UPDATE")) {
			// widget updateが通知される
			if(intent.getBooleanExtra("changeIcon", false)){
				// WifiMonitorSettings.run sets changeIcon after saving a new icon type.
				AppInstance.getInstance().resetIconType();
			}
		} else if(action.equals("com.dalsatro.wifirabi.intent.ACTION_TAP_APPWIDGET")) {
			Context context = getApplicationContext();
	        SharedPreferences pref =
				getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
			// A launchSetting of "1" toggles Wi-Fi from the widget. Any other value, including the
			// default "0", opens WifiInfoActivity.
			String launchPref = pref.getString("launchSetting", "0");
			boolean enableAirplaneToggle =
				pref.getBoolean("enableToggleWithAirplaneMode", true);
			if(launchPref.equals("1")){
				WifiInfoActivity.toggleWifi(context, enableAirplaneToggle);
			} else {
				// call WifiInfoActivity
				Intent startActivityIntent = new Intent(context, WifiInfoActivity.class);
				startActivityIntent.putExtra("com.dalsatro.intent.EXT_CALL_BY_MAIN", false);
				// NEW_TASK is required when starting an activity from a Service context.
				startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startActivityIntent);
			}
			// The tap path returns before the redraw, so a tap never changes the widget icon.
			stopSelf();
			return START_STICKY;
		}    
		String stateLog = action.toString() + " " +
                     "WifiState = " + wifiState.state +
                     " " +
                     "SpState = " + wifiState.supplicantState.toString() +
                     " " +
                     "Rssi:" + wifiState.rssi;

		Bitmap iconBitmap = null;
		AppInstance instance = AppInstance.getInstance();
		SharedPreferences prefs =
			instance.getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
		String iconType = prefs.getString("iconTypePref",String.valueOf(0));
		// selectCache may return null. In that case no bitmap is chosen and the widgets keep their
		// current icon.
		IconSet set = instance.selectCache(Integer.valueOf(iconType));
		if(set != null){
			// DISABLED and UNKNOWN both show the off icon. DISABLING and ENABLING have their own
			// bitmaps, and ENABLED depends on the supplicant and network state.
			if(wifiState.state == WifiManager.WIFI_STATE_DISABLING){
				iconBitmap = set.disabling;
			}else if(wifiState.state == WifiManager.WIFI_STATE_DISABLED) {
				iconBitmap = set.off;
			}else if(wifiState.state == WifiManager.WIFI_STATE_ENABLING) {
				iconBitmap = set.enabling;
			}else if(wifiState.state == WifiManager.WIFI_STATE_ENABLED) {
				// Only COMPLETED with a CONNECTED Wi-Fi network shows a signal level. COMPLETED
				// while not yet CONNECTED shows connecting, and a null NetworkInfo leaves
				// iconBitmap null.
				if(wifiState.supplicantState == SupplicantState.COMPLETED) {
					ConnectivityManager conMan = (ConnectivityManager)
						getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if(networkInfo != null) {
						if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
							// Maps the RSSI to an index from 0 to levels.length-1. With 5 levels,
							// -55 dBm or stronger gives 4, and -100 or weaker gives 0.
							int wifiLevel =
								WifiManager.calculateSignalLevel(wifiState.rssi,
																 set.levels.length);
							iconBitmap = set.getLevelBitmap(wifiLevel);
						} else {
							iconBitmap = set.connecting;
						}
					}
				} else if (wifiState.supplicantState != SupplicantState.GROUP_HANDSHAKE &&
						   wifiState.supplicantState != SupplicantState.FOUR_WAY_HANDSHAKE ) {
					// during a handshake the widget icon is left unchanged
					iconBitmap = set.disconnect;
				}
			}else if(wifiState.state == WifiManager.WIFI_STATE_UNKNOWN) {
				iconBitmap = set.off;
			}
		}
		// A null bitmap skips the widget update, so the previous icon stays.
		if(iconBitmap != null){
			{
				iconBitmap = downscaleBitmap(iconBitmap);
                    
				Context context = getApplicationContext();
                    
				// Get the AppWidget Manager
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    
				// Get all ids
				int [] appWidgetIds = appWidgetManager.getAppWidgetIds(WIDGET_PROVIDER);
                    
				// Build the intent to call the service
				Intent tapIntent = new Intent("com.dalsatro.wifirabi.intent.ACTION_TAP_APPWIDGET");
				tapIntent.setPackage(getPackageName());
				// Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent, which every
				// widget shares.
				PendingIntent pendingIntent =
					PendingIntent.getService(context, 0 , tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    
				// Update the widgets
				RemoteViews rv = new RemoteViews(getPackageName(), R.layout.provider);
				rv.setImageViewBitmap(R.id.stateIcon, iconBitmap);
				rv.setOnClickPendingIntent(R.id.stateIcon, pendingIntent);
				// One RemoteViews is applied to all widget ids in a single call.
				appWidgetManager.updateAppWidget(appWidgetIds, rv);
			}
		}
		stopSelf();
		return START_STICKY;
	}
}
