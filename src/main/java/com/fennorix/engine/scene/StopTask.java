/*
 * When a load handler is set, finishes its load and then calls exitApp; without a handler nothing
 * happens.
 */
package com.fennorix.engine.scene;

final class StopTask implements Runnable {
	@Override
	public final void run() {
		if (this.owner.gameLoadHandler != null) {
			this.owner.gameLoadHandler.finishLoad();
			this.owner.exitApp();
		}
	}

	StopTask(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
