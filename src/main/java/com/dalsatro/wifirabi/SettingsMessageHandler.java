/*
 * Runs settings UI work on the thread whose looper was current when the handler was created.
 * Message 3 shows progressDialog; message 4 dismisses it, passes arg1 to
 * colorDialog.updateSaveButton and toasts msg_locked when arg1 is 2. Messages 6 and 7 do the same
 * for pluginProgressDialog, with 7 showing dialog 4 when arg1 is 1 and dialog 5 otherwise. Message
 * 5 toasts finish_to_save, and other codes are ignored.
 */
package com.dalsatro.wifirabi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalsatro.util.ToastHelper;

final class SettingsMessageHandler extends Handler {

    private WifiMonitorSettings settings;

    SettingsMessageHandler(WifiMonitorSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            // Dismissing a dialog that is no longer attached to a window throws
            // IllegalArgumentException; catching it here keeps the handler from crashing.
            try {
                settings.progressDialog.dismiss();
                int iconType = msg.arg1;
                settings.colorDialog.updateSaveButton(iconType);
                if (iconType == 2) {
                    ToastHelper.showToast(settings,
                            R.string.msg_locked,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (IllegalArgumentException e) {
                //do nothing
            }
            break;
        case 3:
            settings.progressDialog.show();
            break;
        case 6:
            settings.pluginProgressDialog.show();
            break;
        case 7:
            try {
                settings.pluginProgressDialog.dismiss();
                final int type = msg.arg1;
                if (type == 1) {
                    settings.showDialog(4);
                } else {
                    settings.showDialog(5);
                }
            } catch (IllegalArgumentException e) {
                //do nothing
            }
            break;
        case 5:
            ToastHelper.showToast(settings.getApplicationContext(),
                    R.string.finish_to_save, Toast.LENGTH_SHORT).show();
            break;
        default:
        }
    }
}
