/*
 * Lets the done key of the soft keyboard submit the connect dialog. It hides the keyboard when a
 * manager and a window token are available, then calls ConnectNewDialog.connect.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class ImeDoneListener implements TextView.OnEditorActionListener {
	private ConnectNewDialog dialog;

	ImeDoneListener(ConnectNewDialog parent) {
		dialog = parent;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) dialog.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				if ((v != null) && (v.getWindowToken() != null)) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ConnectNewDialog.connect(dialog);
		}
		// Returning false leaves the action unconsumed, so the editor still runs its default
		// handling.
		return false;
	}
}
