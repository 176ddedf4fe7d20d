/*
 * Connects to the activity's selected saved network by enabling its networkId with true as the
 * second argument, which disables all other networks. On success the dialog closes; on failure a
 * short error toast appears. Nothing happens if the manager or the selection is null.
 */
package com.dalsatro.wifirabi;

import android.view.View;
import android.widget.Toast;

import com.dalsatro.util.ToastHelper;

final class ConnectClickListener implements View.OnClickListener {
    private WifiInfoDialog dialog;

    ConnectClickListener(final WifiInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.activity.wifiManager != null
                && dialog.activity.selectedNetwork != null) {
            if (dialog.activity.wifiManager
                    .enableNetwork(dialog.activity.selectedNetwork.networkId, true)) {
                dialog.dismiss();
            } else {
                ToastHelper.showToast(dialog.activity,
                        R.string.error_connect_ap,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
