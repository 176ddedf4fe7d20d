/*
 * Polls the unlimit key plugin in the background. It posts message 3, then calls checkState with
 * type 1 every 300 ms into settings.pluginCheckState until the result is nonzero or running is
 * cleared. Finally it posts message 4 with that state as arg1.
 */
package com.dalsatro.wifirabi;

final class UnlimitCheckThread extends Thread {
	private WifiMonitorSettings settings;

	public boolean running;

	UnlimitCheckThread(WifiMonitorSettings parent) {
		settings = parent;
	}

	@Override
	public final void run() {
		running = true;
		settings.handler.sendMessage(settings.handler.obtainMessage(3));
		// Poll until the plugin reports a state other than 0
		while (running) {
			settings.pluginCheckState = PluginLicense
					.checkState(settings.getApplicationContext(), 1);
			if (settings.pluginCheckState != 0) {
				break;
			}
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
			}
		}
		settings.handler.sendMessage(settings.handler.obtainMessage(
				4, settings.pluginCheckState, 0));
	}

}
