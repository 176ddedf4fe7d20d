/*
 * Flips the activity's detailVisible flag. While details are visible, the top layout has no click
 * listener; otherwise rootClickListener is put back. updateDetailVisibility then applies the new
 * state.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class DetailToggleListener implements View.OnClickListener {
    private WifiInfoActivity activity;

    DetailToggleListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.detailVisible = !activity.detailVisible;
        if (activity.detailVisible) {
            activity.topLayout.setOnClickListener(null);
        } else {
            activity.topLayout.setOnClickListener(activity.rootClickListener);
        }
        activity.updateDetailVisibility();
    }
}
