/*
 * Shows a dialog for contacting the developer with two buttons: one opens a mail app at the
 * mail_uri address, and the other copies a device report to the clipboard and opens a web address
 * taken from resources. onCreate wires both buttons to onClick and looks up infoCheckBox, so it
 * must run before any click. The mail branch reads that checkbox. buildDeviceInfo assembles the
 * report from Build fields, the app version and the home app package that findHomeApp looks up.
 */
package com.dalsatro.wifirabi;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dalsatro.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public final class ContactDialog  extends Dialog
  implements View.OnClickListener {

  /**
   * Opens with three newlines and a rule line, then writes one "label: value" line per field, and
   * closes with another rule line. The labels come from string resources, except the fixed "Home
   * app" label.
   */
  private static String buildDeviceInfo(Context context) {
    StringBuffer sb = new StringBuffer();
    sb.append("\n\n\n");
    sb.append("============================\n");
    sb.append(String.format("%s: %s\n", context.getString(R.string.device_name), Build.DEVICE));
    sb.append(String.format("%s: %s\n", context.getString(R.string.model_name), Build.MODEL));
    sb.append(String.format("%s: %s\n", context.getString(R.string.android_ver), Build.VERSION.SDK));
    sb.append(String.format("%s: %s\n", context.getString(R.string.application_version), AppInstance.getVersionName()));
    sb.append(String.format("Home app: %s\n", findHomeApp(context)));
    sb.append("============================\n");
    return sb.toString();
  }
  /**
   * getPreferredActivities fills the two lists in parallel, so the filter at index i belongs to
   * the component at index i. The first filter that has the HOME and DEFAULT categories and the
   * MAIN action supplies the package name. If no filter matches, for example when no home app is
   * set as preferred, the default_home string is returned.
   */
  private static String findHomeApp(Context context) {
    final PackageManager pm = context.getPackageManager();
    List<IntentFilter> intentList = new ArrayList<IntentFilter>();
    List<ComponentName> preferredActivities = new ArrayList<ComponentName>();
    pm.getPreferredActivities(intentList, preferredActivities, null);

    int numM = intentList.size();
    for (int i = 0; i < numM; i++) {
      IntentFilter iFilter = intentList.get(i);
      if (iFilter.hasCategory(Intent.CATEGORY_HOME) &&
          iFilter.hasCategory(Intent.CATEGORY_DEFAULT) &&
          iFilter.hasAction(Intent.ACTION_MAIN)) {
        return preferredActivities.get(i).getPackageName();
      }
    }
    // ホーム画面が見つからなかったらデフォルトを返す。
    return context.getString(R.string.default_home);
  }

  /**
   * The constructor's Context, used for resources, system services and starting activities.
   */
  private Context context;
  private CheckBox infoCheckBox;

  public ContactDialog(Context ctx) {
    super(ctx);
    context = ctx;
  }

  /**
   * Builds at most one intent, chosen by the clicked view's id. Any other id leaves intent null,
   * so no activity is started.
   */
  public final void onClick(View v) {
    Intent intent = null;
    switch(v.getId()) {
    case R.id.mailButton:
      {
        String mailUri = context.getString(R.string.mail_uri);
        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailUri));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The report goes into the mail body only when the box is ticked. infoCheckBox is null
        // until onCreate has run.
        if(infoCheckBox.isChecked()) {
          intent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(context));
        }
      }
      break;
    case R.id.webButton:
      {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
          // API 11 and later
          ClipboardManager clipboard = 
            (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
          clipboard.setPrimaryClip(ClipData.newPlainText("AppInfo", buildDeviceInfo(context)));
        } else {
          // before API 11
          android.text.ClipboardManager clipboard = 
            (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
          clipboard.setText(buildDeviceInfo(context)); 
        }
        // Unlike the mail branch, the web branch copies the report whether or not the checkbox is
        // ticked. It then opens the app_url_comment address with ACTION_VIEW.
        ToastHelper.showToast(context, R.string.copy_info_to_clipboard, Toast.LENGTH_LONG).show();

        String appAddr = context.getString(R.string.app_url_comment);
        Uri uri = Uri.parse(appAddr);
        intent =  new Intent(Intent.ACTION_VIEW); 
        intent.setData(uri); 
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      break;
    }

    if(intent != null){
      context.startActivity(intent);
    }
  }

  /**
   * The contact_dialog layout must contain webButton, mailButton and infoCheckBox. A missing
   * button makes setOnClickListener throw.
   */
  protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_dialog);
        setTitle(R.string.contact_to_developer);

		View v = null;
		v = findViewById(R.id.webButton);
		v.setOnClickListener(this);
		v = findViewById(R.id.mailButton);
		v.setOnClickListener(this);
        
        infoCheckBox = (CheckBox) findViewById(R.id.infoCheckBox);
	}
}
