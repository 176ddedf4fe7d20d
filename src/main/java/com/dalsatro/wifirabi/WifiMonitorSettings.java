/*
 * Runs the settings screen. onCreate copies the stored wifi_monitor_setting values into
 * prefValues, fills the preference widgets from them and attaches SettingsChangeListener or this
 * class as listeners. Edits go through savePreference, which updates prefValues and commits the
 * same key to storage. Picking an icon type ends in applyIconType, which starts run on a new
 * thread to re-render icons, post to handler and ask WifiMonitorService to redraw the widget.
 * onCreateDialog creates dialogs by numeric id. The package-visible fields are shared with the
 * listener and dialog classes that receive this activity.
 */
package com.dalsatro.wifirabi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.dalsatro.wifirabi.icons.IconRenderer;
import com.dalsatro.wifirabi.icons.RenderParams;

import java.util.HashMap;

public class WifiMonitorSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener, Runnable {

  /**
   * Raw map keyed by storage key, filled in onCreate. run unboxes colorSettingDone from it, so
   * onCreate must have run before any icon type is applied.
   */
  private HashMap prefValues;
  private Preference.OnPreferenceChangeListener preferenceChangeListener;
  private DialogInterface.OnClickListener iconTypeClickListener;

  Preference iconTypePreference;
  
  /**
   * Sets what a click on the icon type preference does. 0 starts a PandaCheckThread, 1 shows the
   * full list (dialog 4), and any other value shows the limited list (dialog 5).
   * IconTypeClickListener reads it too.
   */
  int iconListMode;
  SettingsMessageHandler handler;
  PandaCheckThread iconLoadTask;
  UnlimitCheckThread payStateTask;

  ProgressDialog progressDialog;
  ProgressDialog pluginProgressDialog;
  IconColorDialog colorDialog;
  PriorityListDialog priorityDialog;

  int pluginCheckState;


  /**
   * These defaults match the ones onCreate loads.
   */
  public static RenderParams readIconConfig(Context context) {
    RenderParams p = new RenderParams();
    SharedPreferences prefs = context.getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
    // The type is stored as a string, for example "2", and parsed here. The defaults match those
    // in onCreate and WifiMonitorService.
    p.iconType = Integer.valueOf(prefs.getString("iconTypePref", String.valueOf(0)));
    p.lineColor = prefs.getInt("iconLineColor", Color.BLACK);
    p.fillColor = prefs.getInt("iconFillColor", Color.WHITE);
    p.backgroundColor = prefs.getInt("iconBackgroundColor", Color.TRANSPARENT);
    return p;
  }

  static void refreshPriorityDialog(WifiMonitorSettings settings) {
    // priorityDialog stays null until dialog 7 has been created, so earlier calls do nothing.
    if(settings.priorityDialog != null) {
      settings.priorityDialog.refreshList();
    }
  }

  /** Sets the icon type summary, saves the icon type and applies it in the background */
  static void applyIconType(WifiMonitorSettings settings, int iconType) {
    // Any type other than 0, 1 or 2, for example 3, gets the icon_type_setting_panda summary.
    if(iconType == 0) {
      settings.iconTypePreference.setSummary(R.string.icon_type_setting_rabi);
    } else if(iconType == 1) {
      settings.iconTypePreference.setSummary(R.string.icon_type_setting_cat);
    } else if(iconType == 2) {
      settings.iconTypePreference.setSummary(R.string.icon_type_setting_rabi2);
    } else {
      settings.iconTypePreference.setSummary(R.string.icon_type_setting_panda);
    }
    // The type is saved before the thread starts, so readIconConfig in run reads the new value
    // back from storage.
    settings.savePreference("iconTypePref", String.valueOf(iconType));
    // Each call starts a new thread that runs this activity's run method.
    Thread thread = new Thread(settings); 
    thread.start();
  }


  // implements Runnable
  public void run() {
    // Brings up the home screen before rendering. This runs off the UI thread, so the UI is
    // reached only through handler message 5.
    Intent i = new Intent(Intent.ACTION_MAIN);
    i.addCategory(Intent.CATEGORY_HOME);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(i);

    Context context = getApplicationContext();
    RenderParams p = readIconConfig(context);
    // IconRenderer renders with the stored RenderParams only when colorSettingDone is true.
    // Message 5 and the widget update follow in either case.
    boolean done = (Boolean)prefValues.get("colorSettingDone");
    if(done) {
      IconRenderer r = new IconRenderer(context);
      r.render(p);
    }
    handler.sendMessage(handler.obtainMessage(5));
    // Widgetのアイコンを変更する
    AppInstance.getInstance().resetIconType();
    // changeIcon true makes WifiMonitorService reset the icon type again and redraw with the new
    // set.
    Intent intent = new Intent("com.dalsatro.wifirabi.intent.WIDGET_UPDATE");
    intent.putExtra("changeIcon", true);
    intent.setPackage(getPackageName());
    startService(intent);
  }

  /** Preferenceに設定値を保存します */
  final void savePreference(String key, Object val) {
    // A null key is ignored. A value of any type other than Boolean, String, Integer, Long or
    // Float still enters prefValues but is not written to storage. commit writes synchronously
    // before returning.
    if(key != null) {
      prefValues.remove(key);
      prefValues.put(key,val);
      
      SharedPreferences prefs = getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      if(val instanceof Boolean){
        editor.putBoolean(key, (Boolean)val);
      }else if(val instanceof String){
        editor.putString(key, (String)val);
      }else if(val instanceof Integer){
        editor.putInt(key, (Integer)val);
      }else if(val instanceof Long){
        editor.putLong(key, (Long)val);
      }else if(val instanceof Float){
        editor.putFloat(key, (Float)val);
      }
      editor.commit();
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.main_pref);
    preferenceChangeListener = new SettingsChangeListener(this);
    iconTypeClickListener = new IconTypeClickListener(this);

    HashMap prefs = new HashMap();
    SharedPreferences p = getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
    // These defaults must agree with those used by readIconConfig and WifiMonitorService, for
    // example iconTypePref "0" and widgetImageQuality 1.
    prefs.put("launchSetting", p.getString("launchSetting","0"));
    prefs.put("appLaunchSetting", p.getBoolean("appLaunchSetting",false));
    prefs.put("iconTypePref", p.getString("iconTypePref",String.valueOf(0)));
    prefs.put("iconLineColor", p.getInt("iconLineColor", Color.BLACK));
    prefs.put("iconFillColor", p.getInt("iconFillColor", Color.WHITE));
    prefs.put("iconBackgroundColor", p.getInt("iconBackgroundColor", Color.TRANSPARENT));
    prefs.put("colorSettingDone", p.getBoolean("colorSettingDone", false));
    prefs.put("enableToggleWithAirplaneMode", p.getBoolean("enableToggleWithAirplaneMode", true));
    prefs.put("widgetImageQuality", p.getInt("widgetImageQuality", 1));
    prefs.put("apListFilter", p.getString("apListFilter", String.valueOf(0)));
    prefs.put("autoConnect", p.getBoolean("autoConnect", false));

    prefValues = prefs;

    ListPreference launchPref = (ListPreference)findPreference("launchPref");
    // setValue selects the stored entry, so getEntry can supply the matching summary text.
    launchPref.setValue((String)prefValues.get("launchSetting"));
    launchPref.setOnPreferenceChangeListener(preferenceChangeListener);
    launchPref.setSummary(launchPref.getEntry());

    CheckBoxPreference appLaunchPref = (CheckBoxPreference)findPreference("appLaunchPref");
    appLaunchPref.setChecked((Boolean)prefValues.get("appLaunchSetting"));
    appLaunchPref.setOnPreferenceChangeListener(preferenceChangeListener);

    iconTypePreference = findPreference("iconTypePref");
    iconTypePreference.setOnPreferenceClickListener(this);
    // The stored type indexes icon_type_list_strings directly; for example, "2" picks the third
    // entry. The array needs an entry for every type that can be saved.
    int iconType = Integer.valueOf((String)prefValues.get("iconTypePref"));
    iconTypePreference.setSummary(getResources().getStringArray(R.array.icon_type_list_strings)[iconType]);

    Preference widgetColorPref = findPreference("widgetColorPref");
    widgetColorPref.setOnPreferenceClickListener(this);

    Preference contactPref = findPreference("contactPref");
    contactPref.setOnPreferenceClickListener(this);

    {
      CheckBoxPreference enableTogglePref = (CheckBoxPreference)findPreference("enableToggleWithAirplaneMode");
      enableTogglePref.setChecked((Boolean)prefValues.get("enableToggleWithAirplaneMode"));
      enableTogglePref.setOnPreferenceChangeListener(preferenceChangeListener);
    }

    {
      CheckBoxPreference imgQualityPref = (CheckBoxPreference)findPreference("widgetImageQuality");
      // Stored as 1 or 2; only 2 ticks the box.
      imgQualityPref.setChecked((Integer)prefValues.get("widgetImageQuality") == 2);
      imgQualityPref.setOnPreferenceChangeListener(preferenceChangeListener);
    }

    {
      ListPreference apFilterPref = (ListPreference)findPreference("apListFilter");
      apFilterPref.setValue((String)prefValues.get("apListFilter"));
      apFilterPref.setOnPreferenceChangeListener(preferenceChangeListener);
      apFilterPref.setSummary(apFilterPref.getEntry());
    }
    {
      CheckBoxPreference autoConnectPref = (CheckBoxPreference)findPreference("autoConnect");
      autoConnectPref.setChecked((Boolean)prefValues.get("autoConnect"));
      autoConnectPref.setOnPreferenceChangeListener(preferenceChangeListener);
    }

    Preference aplistPref = findPreference("apProrityPref");
    aplistPref.setOnPreferenceClickListener(this);

    // Both progress dialogs can be cancelled, and each cancel listener clears the running flag of
    // the matching task.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.progress_state_check));
    progressDialog.setCancelable(true);
    progressDialog.setOnCancelListener(new PayStateCancelListener(this));
    pluginProgressDialog = new ProgressDialog(this);
    pluginProgressDialog.setMessage(getString(R.string.plugin_state_check));
    pluginProgressDialog.setCancelable(true);
    pluginProgressDialog.setOnCancelListener(new PluginStateCancelListener(this));

    // iconListMode starts at 0, so the first icon type click after creation runs PandaCheckThread.
    pluginCheckState = 0;
    iconListMode = 0;

    handler = new SettingsMessageHandler(this);

  }


  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog d = null;
    switch(id) {
    case 5: // limited icon type list
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.icon_type_list_strings_limited, iconTypeClickListener);
        d = builder.create();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
      }
      break;
    case 4: // full icon type list
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.icon_type_list_strings, iconTypeClickListener);
        d = builder.create();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
      }
      break;
    case 6:
      d = new PandaMarketDialog(this);
      break;
    case 2:
      d = new BuyMarketDialog(this);
      break;
    case 1:
      colorDialog = new IconColorDialog(this, this);
      d = colorDialog;
      break;
    case 3:
      d = new ContactDialog(this);
      break;
    case 7:
      priorityDialog = new PriorityListDialog(this, this);
      d = priorityDialog;
      break;
    default:
      d = super.onCreateDialog(id);
      break;
    }
    return d;
  }

  /**
   * Always returns true, marking the click as handled. Keys not listed here do nothing.
   */
  public boolean onPreferenceClick(Preference preference) {
    String k = preference.getKey();
    if(k.equals("widgetColorPref")) {
      this.showDialog(1);
    } else if(k.equals("contactPref")) {
      this.showDialog(3);
    } else if(k.equals("iconTypePref")) {
      if(iconListMode == 0) {
        iconLoadTask = new PandaCheckThread(this);
        iconLoadTask.start();
      } else if(iconListMode == 1) {
        showDialog(4);
      } else {
        showDialog(5);
      }
    } else if(k.equals("apProrityPref")) {
      showDialog(7);
    }
    return true;
  }

  protected void onResume() {
    super.onResume();
    // Runs on every resume, so both states are requested again each time the screen comes back to
    // the front.
    startService(new Intent("com.dalsatro.wifirabi.intent.CHECK_PAYSTATE").setPackage("com.dalsatro.wifirabi.unlimitkey"));      
    startService(new Intent("com.dalsatro.wifirabi.intent.CHECK_PLUGIN_STATE").setPackage("com.dalsatro.wifirabi.pandaplugin"));      
  }

}
