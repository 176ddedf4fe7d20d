/*
 * Cancels the given BuyMarketDialog when the view this listener is set on is clicked.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class PayStateDialogCancelListener implements View.OnClickListener {
  private BuyMarketDialog dialog;
  PayStateDialogCancelListener(BuyMarketDialog d) {
    dialog = d;
  }
  public final void onClick(View v) {
    dialog.cancel();
  }
}
