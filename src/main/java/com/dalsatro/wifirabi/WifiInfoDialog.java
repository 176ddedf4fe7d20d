/*
 * Shows the name and state summary of activity.selectedNetwork, with buttons to connect,
 * disconnect, forget or cancel. onStart decides which of connect and disconnect to show, from the
 * mode given to the constructor and from whether the network is in range. If no network is
 * selected when the dialog starts, it dismisses itself.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsatro.util.SafeDialog;

/**
 * Dialog with options for the selected network in the WifiInfoActivity.
 * The options shown vary with the mode.
 */
final class WifiInfoDialog extends SafeDialog {
	final WifiInfoActivity activity;
	private TextView stateText;
	private TextView ssidText;
	private Button connectButton;
	private Button disconnectButton;
	private View.OnClickListener connectListener = new ConnectClickListener(this);
	private View.OnClickListener disconnectListener = new ReconnectClickListener(this);
	private View.OnClickListener forgetListener = new ForgetClickListener(this);
	/**
	 * Set once in the constructor and read on every start: 1 selects the connect layout, and any
	 * other value selects the disconnect layout.
	 */
	private int mode;

	public WifiInfoDialog(WifiInfoActivity parent, Context context, int arg) {
		super(context, R.style.theme_dialog_neon);
		activity = parent;
		mode = arg;
	}

	// 实例化组件触发的方法。这里加载xml文件并初始化所有组件。
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disconnect_dialog);
		setCancelable(true);
		stateText = (TextView) findViewById(R.id.stateText);
		ssidText = (TextView) findViewById(R.id.ssidText);
		connectButton = (Button) findViewById(R.id.connectButton);
		connectButton.setOnClickListener(connectListener);
		disconnectButton = (Button) findViewById(R.id.disconnectButton);
		disconnectButton.setOnClickListener(disconnectListener);
		((Button) findViewById(R.id.forgetButton)).setOnClickListener(forgetListener);
		findViewById(R.id.cancelButton).setOnClickListener(new DismissClickListener(this));
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// With no selected network there is nothing to show, so the dialog closes at once.
		if (activity.selectedNetwork != null) {
			ssidText.setText(activity.selectedNetwork.getSsid());
			stateText.setText(WifiUtil.describe(activity.getApplicationContext(),
					activity.selectedNetwork));
			// Example: with mode 1 and a network out of range, both connect and disconnect are
			// hidden, leaving only forget and cancel.
			if (mode == 1) {
				disconnectButton.setVisibility(View.GONE);
				if (activity.selectedNetwork.inRange) {
					connectButton.setVisibility(View.VISIBLE);
				} else {
					connectButton.setVisibility(View.GONE);
				}
			} else {
				disconnectButton.setVisibility(View.VISIBLE);
				connectButton.setVisibility(View.GONE);
			}
		} else {
			dismiss();
		}
	}

}
