package com.dalsatro.wifirabi;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    private WifiInfoActivity activity;

    CancelDialogListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels this dialog and returns to the one for the selected network: state 0 reopens dialog
     * 1, remembered reopens dialog 2, and otherwise nothing opens. selectedNetwork must be
     * non-null.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        if (activity.selectedNetwork.state == 0) {
            activity.showDialog(1);
        } else if (activity.selectedNetwork.remembered) {
            activity.showDialog(2);
        }
    }
}
