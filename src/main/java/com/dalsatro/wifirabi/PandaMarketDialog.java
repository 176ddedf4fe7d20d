/*
 * Shows a cancelable purchase prompt for the panda plugin in the market dialog theme. Its buy and
 * close buttons each get a listener built with this dialog, and the constructing context is kept
 * in a package-visible field.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.os.Bundle;

import com.dalsatro.util.SafeDialog;

public final class PandaMarketDialog extends SafeDialog {
	Context context;

	public PandaMarketDialog(Context ctx) {
		super(ctx, R.style.theme_market_dialog);
		context = ctx;
	}

	// 实例化组件触发的方法。这里加载xml文件并初始化所有组件。
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_market_dialog_layout);
		setTitle(R.string.buy_panda_dialog_title);
		setCancelable(true);
		findViewById(R.id.buy_panda_button).setOnClickListener(
				new PandaBuyClickListener(this));
		findViewById(R.id.closeButton).setOnClickListener(
				new DialogCancelClickListener(this));
	}

}
