package com.dalsatro.wifirabi;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {
	private AboutDialog dialog;

	DelegatingClickListener(AboutDialog ctx) {
		dialog = ctx;
	}

	@Override
	public final void onClick(View view) {
		AboutDialog.openMarket(dialog);
	}
}
