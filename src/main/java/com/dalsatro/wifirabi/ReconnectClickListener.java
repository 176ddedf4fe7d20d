/*
 * Forces the device to reconnect to the selected network: it disables the network, then enables it
 * again with the others disabled. Only the enable result decides the outcome: success closes the
 * dialog, failure shows the error_disconnect_ap toast. Nothing happens if the manager or the
 * selection is null.
 */
package com.dalsatro.wifirabi;

import android.view.View;
import android.widget.Toast;

import com.dalsatro.util.ToastHelper;

final class ReconnectClickListener implements View.OnClickListener {
    private WifiInfoDialog dialog;

    ReconnectClickListener(final WifiInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.activity.wifiManager != null
                && dialog.activity.selectedNetwork != null) {
            dialog.activity.wifiManager
                    .disableNetwork(dialog.activity.selectedNetwork.networkId);
            if (dialog.activity.wifiManager
                    .enableNetwork(dialog.activity.selectedNetwork.networkId, true)) {
                dialog.dismiss();
            } else {
                ToastHelper.showToast(dialog.activity,
                        R.string.error_disconnect_ap,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
