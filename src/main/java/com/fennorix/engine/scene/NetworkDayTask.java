package com.fennorix.engine.scene;

import com.fennorix.core.view.ViewConfig;
import com.fennorix.core.net.NetworkClock;

final class NetworkDayTask implements Runnable {
	@Override
	public final void run() {
		long nowDay = NetworkClock.currentMillis() / 86400000L * 86400000L;
		this.callback.setTime(nowDay);
	}

	NetworkDayTask(ScriptSystem system, ViewConfig textComponent) {
		this.owner = system;

		this.callback = textComponent;
	}

	final ScriptSystem owner;
	final ViewConfig callback;
}
