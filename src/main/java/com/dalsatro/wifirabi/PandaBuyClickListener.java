package com.dalsatro.wifirabi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the panda plugin's market page from the given PandaMarketDialog, then dismisses it.
 */
final class PandaBuyClickListener implements View.OnClickListener {
  private PandaMarketDialog dialog;
  PandaBuyClickListener(PandaMarketDialog d) {
    dialog = d;
  }
  public final void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(dialog.context.getString(R.string.panda_plugin_market_uri)));
    dialog.context.startActivity(intent);
    dialog.dismiss();
  }
}
