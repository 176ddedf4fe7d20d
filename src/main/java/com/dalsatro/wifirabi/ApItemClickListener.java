package com.dalsatro.wifirabi;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class ApItemClickListener implements AdapterView.OnItemClickListener {

    private WifiInfoActivity activity;

    ApItemClickListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
            final View view, final int position, final long id) {
        ((Adapter) parent.getAdapter()).getItem(position);
        // The adapter must hold WifiNetwork items. selectedNetwork is set before showDialog
        // because the dialogs read it when shown. State 0 opens dialog 1, remembered networks
        // dialog 2, others dialog 3.
        activity.selectedNetwork = (WifiNetwork) ((Adapter) parent.getAdapter())
                .getItem(position);
        if (activity.selectedNetwork.state == 0) {
            activity.showDialog(1);
        } else if (activity.selectedNetwork.remembered) {
            activity.showDialog(2);
        } else {
            activity.showDialog(3);
        }
    }
}
