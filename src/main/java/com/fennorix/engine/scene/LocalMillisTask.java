package com.fennorix.engine.scene;

import com.fennorix.core.view.ViewConfig;

final class LocalMillisTask implements Runnable {
	@Override
	public final void run() {
		this.callback.setTime(System.currentTimeMillis());
	}

	LocalMillisTask(ScriptSystem system, ViewConfig textComponent) {
		this.owner = system;

		this.callback = textComponent;
	}

	final ScriptSystem owner;
	final ViewConfig callback;
}
