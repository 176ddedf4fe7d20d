package com.dalsatro.wifirabi;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
	private ConnectNewDialog dialog;

	DismissClickListener2(ConnectNewDialog parent) {
		dialog = parent;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
