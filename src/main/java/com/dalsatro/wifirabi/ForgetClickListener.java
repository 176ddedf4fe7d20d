package com.dalsatro.wifirabi;

import android.view.View;

final class ForgetClickListener implements View.OnClickListener {

    private WifiInfoDialog dialog;

    ForgetClickListener(WifiInfoDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Opens dialog 6 on the activity, then closes this dialog.
     */
    @Override
    public final void onClick(View v) {
        dialog.activity.showDialog(6);
        dialog.dismiss();
    }
}
