/*
 * Handles edits on the settings screen by preference key. Where a summary depends on the value, it
 * is updated first. The value is then saved through savePreference under its storage key, which
 * differs from the preference key for launchPref and appLaunchPref. Returning true always lets the
 * preference keep the new value.
 */
package com.dalsatro.wifirabi;

import android.preference.Preference;

final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {

  private WifiMonitorSettings settings;

  SettingsChangeListener(WifiMonitorSettings settings) {
    this.settings = settings;
  }

  public final boolean onPreferenceChange(Preference pref, Object newval) {
    String key = pref.getKey();
    String val;
    if(key.equals("launchPref")) {
      val = (String)newval;
      if(val.equals("0")){
        pref.setSummary(R.string.launch_setting_show);
      }else{
        pref.setSummary(R.string.launch_setting_toggle);
      }
      settings.savePreference("launchSetting", val);
    } else if(key.equals("appLaunchPref")) {
      settings.savePreference("appLaunchSetting", newval);
    } else if(key.equals("iconTypePref")) {
      // List values arrive as strings, for example "2", so the icon type is parsed before
      // applyIconType, which also saves it.
      int iconType = Integer.valueOf((String)newval);
      WifiMonitorSettings.applyIconType(settings, iconType);
    } else if(key.equals("enableToggleWithAirplaneMode")){
      settings.savePreference("enableToggleWithAirplaneMode", newval);
    } else if(key.equals("widgetImageQuality")){
      // The checkbox is stored as an int: checked saves 2 and unchecked saves 1. downscaleBitmap
      // in the service redraws to 128x128 only for 2.
      int num = (Boolean)newval ? 2 : 1;
      settings.savePreference("widgetImageQuality", num);
    } else if(key.equals("apListFilter")) {
      val = null;
      int filter = Integer.valueOf((String)newval);
      switch(filter) {
      case 0:
        val = settings.getString(R.string.ap_filter_none);
        break;
      case 1:
        val= settings.getString(R.string.ap_filter_config);
        break;
      case 2:
        val= settings.getString(R.string.ap_filter_connactable);
        break;
      }
      pref.setSummary(val);
      settings.savePreference("apListFilter", newval);
    } else if(key.equals("autoConnect")){
      boolean b = (Boolean)newval;
      settings.savePreference("autoConnect", b);
    }
    return true;
  }

}
