/*
 * Called when the pay state progress dialog is cancelled. If the settings screen has created a
 * payStateTask, clears that task's running flag.
 */
package com.dalsatro.wifirabi;

import android.content.DialogInterface;

final class PayStateCancelListener implements DialogInterface.OnCancelListener {

  private WifiMonitorSettings settings;

  PayStateCancelListener(WifiMonitorSettings  returnObject) {
    settings = returnObject;
  }
      
  public final void onCancel(DialogInterface dialog) {
    if(settings.payStateTask != null) {
      settings.payStateTask.running = false;
    }
  }

}
