package com.dalsatro.wifirabi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the unlock key's market page from the given BuyMarketDialog, then dismisses it.
 */
final class BuyClickListener implements View.OnClickListener {
  private BuyMarketDialog dialog;
  BuyClickListener(BuyMarketDialog d) {
    dialog = d;
  }
  public final void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(dialog.context.getString(R.string.unlimit_key_market_uri)));
    dialog.context.startActivity(intent);
    dialog.dismiss();
  }
}
