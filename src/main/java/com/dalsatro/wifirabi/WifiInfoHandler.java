package com.dalsatro.wifirabi;

import android.os.Handler;
import android.os.Message;

final class WifiInfoHandler extends Handler {
    private WifiInfoActivity activity;

    WifiInfoHandler(final WifiInfoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Runs on the thread whose looper was current when the handler was created. Message 1
     * refreshes the info views and then the power button; message 2 updates the detail layout's
     * list; others are ignored.
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 1:
              WifiInfoActivity.updateInfoViews(this.activity);
              WifiInfoActivity.updatePowerButton(this.activity);
           break;
        case 2:
            activity.detailLayout.refreshAdapter();
            break;
        default:
        }
    }

}
