/*
 * Switches the connect dialog's password field between shown and masked text as a checkbox
 * toggles.
 */
package com.dalsatro.wifirabi;

import android.text.InputType;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	private ConnectNewDialog dialog;

	PasswordVisibilityListener(ConnectNewDialog parent) {
		dialog = parent;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean visible) {
		// Both branches keep TYPE_CLASS_TEXT and change only the variation, so the field stays a
		// single text field.
		if (visible) {
			dialog.passwordField.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			dialog.passwordField.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		dialog.passwordField.invalidate();
	}
}
