/*
 * Removes the selected network and saves the configuration while holding activity.lock, the same
 * lock ConnectNewDialog.connect uses. saveConfiguration runs only if the removal succeeded, and a
 * failure at either step shows a toast. The dialog is dismissed in every case, even when the
 * manager or the selection is null.
 */
package com.dalsatro.wifirabi;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalsatro.util.ToastHelper;

final class RemoveApClickListener implements DialogInterface.OnClickListener {
    private WifiInfoActivity activity;

    RemoveApClickListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.wifiManager != null && activity.selectedNetwork != null) {
            boolean succeeded;
            synchronized (activity.lock) {
                succeeded = activity.wifiManager
                        .removeNetwork(activity.selectedNetwork.networkId);
                if (succeeded) {
                    succeeded = activity.wifiManager.saveConfiguration();
                }
            }
            if (!succeeded) {
                ToastHelper.showToast(activity,
                        R.string.error_remove_ap,
                        Toast.LENGTH_SHORT).show();
            }
        }
        dialog.dismiss();
    }
}
