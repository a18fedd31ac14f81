/*
 * Worker-thread task that passes the device's System.currentTimeMillis value to a script callback
 * through setTime.
 */
package com.fennorix.engine.scene;

import com.fennorix.core.view.ViewConfig;

final class LocalMillisTask implements Runnable {
	@Override
	public final void run() {
		this.callback.setTime(System.currentTimeMillis());
	}

	LocalMillisTask(ScriptSystem system, ViewConfig callback) {
		this.owner = system;

		this.callback = callback;
	}

	final ScriptSystem owner;
	final ViewConfig callback;
}
