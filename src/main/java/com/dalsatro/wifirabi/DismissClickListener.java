/*
 * Closes the owning WifiInfoDialog with dismiss rather than cancel, so only dismiss handling runs
 * and no cancel listener.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private WifiInfoDialog dialog;

    DismissClickListener(final WifiInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }

}
