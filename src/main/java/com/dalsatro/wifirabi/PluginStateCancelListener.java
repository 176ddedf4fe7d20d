/*
 * Called when the plugin state progress dialog is cancelled. If iconLoadTask, the thread started
 * by the icon type preference, exists, clears its running flag.
 */
package com.dalsatro.wifirabi;

import android.content.DialogInterface;

final class PluginStateCancelListener implements DialogInterface.OnCancelListener {

  private WifiMonitorSettings settings;

  PluginStateCancelListener(WifiMonitorSettings  returnObject) {
    settings = returnObject;
  }

  public final void onCancel(DialogInterface dialog) {
    if(settings.iconLoadTask != null) {
      settings.iconLoadTask.running = false;
    }
  }

}
