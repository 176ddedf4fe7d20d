/*
 * Closes the ConnectNewDialog given at construction when its view is clicked, and does nothing
 * else.
 */
package com.dalsatro.wifirabi;

import android.view.View;

final class ConnectNewDismissListener implements View.OnClickListener {
	private ConnectNewDialog dialog;

	ConnectNewDismissListener(ConnectNewDialog parent) {
		dialog = parent;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
