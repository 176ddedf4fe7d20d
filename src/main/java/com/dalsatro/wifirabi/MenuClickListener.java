/*
 * Opens the owning WifiInfoActivity's options menu programmatically whenever the attached view is
 * clicked.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private WifiInfoActivity activity;

    MenuClickListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.openOptionsMenu();
    }

}
