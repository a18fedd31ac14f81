/*
 * Worker-thread task that passes NetworkClock's current milliseconds to a script callback
 * unchanged, a 0 result included, with no day truncation.
 */
package com.fennorix.engine.scene;

import com.fennorix.core.view.ViewConfig;
import com.fennorix.core.net.NetworkClock;

final class NetworkMillisTask implements Runnable {
	@Override
	public final void run() {
		long now = NetworkClock.currentMillis();
		this.callback.setTime(now);
	}

	NetworkMillisTask(ScriptSystem system, ViewConfig callback) {
		this.owner = system;

		this.callback = callback;
	}

	final ScriptSystem owner;
	final ViewConfig callback;
}
