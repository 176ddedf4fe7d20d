/*
 * Passes a click to AboutDialog.openMarket with the AboutDialog it was built for, and nothing
 * more.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class RateAppClickListener implements View.OnClickListener {
	private AboutDialog dialog;

	RateAppClickListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		AboutDialog.openMarket(dialog);
	}
}
