package com.fennorix.engine.scene;

import com.fennorix.core.view.ViewConfig;

final class LocalDayTask implements Runnable {
	@Override
	public final void run() {
		long nowDay = System.currentTimeMillis() / 86400000L * 86400000L;
		this.callback.setTime(nowDay);
	}

	LocalDayTask(ScriptSystem system, ViewConfig textComponent) {
		this.owner = system;

		this.callback = textComponent;
	}

	final ScriptSystem owner;
	final ViewConfig callback;
}
