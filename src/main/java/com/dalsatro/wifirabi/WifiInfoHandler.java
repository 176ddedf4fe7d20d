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
     * refreshes connection info and then the list; message 2 updates the detail layout; others are
     * ignored.
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 1:
              WifiInfoActivity.refreshConnectionInfo(this.activity);
              WifiInfoActivity.refreshNetworkList(this.activity);
           break;
        case 2:
            activity.detailLayout.update();
            break;
        default:
        }
    }

}
