package com.dalsatro.wifirabi;

import android.view.View;

final class ForgetClickListener implements View.OnClickListener {

    private WifiInfoDialog dialog;

    ForgetClickListener(WifiInfoDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Opens the forget confirmation on the activity, then closes this dialog.
     */
    @Override
    public final void onClick(View v) {
        dialog.activity.showDialog(WifiInfoActivity.DIALOG_REMOVE_KEY);
        dialog.dismiss();
    }
}
