package com.dalsatro.wifirabi;

import android.view.View;

final class PowerClickListener implements View.OnClickListener {

    private WifiInfoActivity activity;

    PowerClickListener(final WifiInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles Wi-Fi, honoring the airplane-mode option, then updates the power button right away.
     */
    @Override
    public final void onClick(final View v) {
       WifiInfoActivity.toggleWifi(activity.getApplicationContext(),
               activity.enableToggleWithAirplaneMode);
      WifiInfoActivity.updatePowerButton(activity);
    }
}
