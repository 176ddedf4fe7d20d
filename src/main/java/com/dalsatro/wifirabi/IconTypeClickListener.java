/*
 * Dismisses the icon type list and passes the picked index to applyIconType. Outside list mode 1,
 * any index above 2 opens dialog 6 instead, so index 3 is applied only in mode 1.
 */
package com.dalsatro.wifirabi;

import android.content.DialogInterface;

final class IconTypeClickListener implements DialogInterface.OnClickListener {

  private WifiMonitorSettings settings;

  IconTypeClickListener(WifiMonitorSettings settings) {
    this.settings = settings;
  }
      
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if(settings.iconListMode == 1 ||
       which == 0 ||
       which == 1 ||
       which == 2) {
      WifiMonitorSettings.applyIconType(settings, which);
    } else {
      settings.showDialog(6);
    }
  }

}
