/*
 * Cancels the given PandaMarketDialog when the view this listener is set on is clicked.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
  private PandaMarketDialog dialog;
  DialogCancelClickListener(PandaMarketDialog d) {
    dialog = d;
  }
  public final void onClick(View v) {
    dialog.cancel();
  }
}
