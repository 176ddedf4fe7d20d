package com.dalsatro.wifirabi;

import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.AdapterView;

final class ApItemClickListener implements AdapterView.OnItemClickListener {

    private WifiInfoActivity activity;

    ApItemClickListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
            final View view, final int position, final long id) {
        // The adapter must hold WifiNetwork items. selectedNetwork is set before showDialog
        // because the dialogs read it when shown. The current network opens the detail dialog,
        // remembered networks the remembered one, others the connect dialog.
        activity.selectedNetwork = (WifiNetwork) parent.getAdapter().getItem(position);
        if (activity.selectedNetwork.state == WifiConfiguration.Status.CURRENT) {
            activity.showDialog(WifiInfoActivity.DIALOG_DETAIL_KEY);
        } else if (activity.selectedNetwork.remembered) {
            activity.showDialog(WifiInfoActivity.DIALOG_REMEMBERED_KEY);
        } else {
            activity.showDialog(WifiInfoActivity.DIALOG_CONNECT_KEY);
        }
    }
}
