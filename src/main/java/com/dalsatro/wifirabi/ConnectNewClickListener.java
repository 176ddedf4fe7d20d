/*
 * Forwards a click on its view to ConnectNewDialog.connect, passing along the dialog it was built
 * with.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class ConnectNewClickListener implements View.OnClickListener {
	private ConnectNewDialog dialog;

	ConnectNewClickListener(ConnectNewDialog parent) {
		dialog = parent;
	}

	@Override
	public final void onClick(View view) {
		ConnectNewDialog.connect(dialog);
	}
}
