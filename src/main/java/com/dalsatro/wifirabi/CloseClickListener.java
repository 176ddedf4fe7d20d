package com.dalsatro.wifirabi;

import android.view.View;

/**
 * Finishes the owning WifiInfoActivity whenever the attached view is clicked, which closes the
 * whole screen.
 */
final class CloseClickListener implements View.OnClickListener {
    private WifiInfoActivity activity;

    CloseClickListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
         activity.finish();
   }
}
