/*
 * Polls the panda plugin in the background. It posts message 6, then calls checkState with type 2
 * every 300 ms into settings.iconListMode until the result is nonzero or running is cleared.
 * Finally it posts message 7 with that state as arg1.
 */
package com.dalsatro.wifirabi;

final class PandaCheckThread extends Thread {
	private WifiMonitorSettings settings;

	public boolean running;

	PandaCheckThread(WifiMonitorSettings parent) {
		settings = parent;
	}

	@Override
	public final void run() {
		running = true;
		settings.handler.sendMessage(settings.handler.obtainMessage(6));
		// Poll until the plugin reports a state other than 0
		while (running) {
			settings.iconListMode = PluginLicense
					.checkState(settings.getApplicationContext(), 2);
			if (settings.iconListMode != 0) {
				break;
			}
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
			}
		}
		settings.handler.sendMessage(settings.handler.obtainMessage(
				7, settings.iconListMode, 0));
	}

}
