package com.dalsatro.wifirabi;

import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    private WifiInfoActivity activity;

    CancelDialogListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels this dialog and returns to the one for the selected network: the current network
     * reopens the detail dialog, a remembered one the remembered dialog, and otherwise nothing
     * opens. selectedNetwork must be non-null.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        if (activity.selectedNetwork.state == WifiConfiguration.Status.CURRENT) {
            activity.showDialog(WifiInfoActivity.DIALOG_DETAIL_KEY);
        } else if (activity.selectedNetwork.remembered) {
            activity.showDialog(WifiInfoActivity.DIALOG_REMEMBERED_KEY);
        }
    }
}
