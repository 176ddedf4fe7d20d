package com.dalsatro.wifirabi;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	private ConnectNewDialog dialog;

	SaveClickListener(ConnectNewDialog parent) {
		dialog = parent;
	}

	@Override
	public final void onClick(View view) {
		ConnectNewDialog.connect(dialog);
	}
}
