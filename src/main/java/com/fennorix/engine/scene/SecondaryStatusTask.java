/*
 * Calls the load handler, if set, with status 1 and the current player; LoadRecordTask queues this
 * task after a successful archive load.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.animation.AnimationScene;

final class SecondaryStatusTask implements Runnable {
	@Override
	public final void run() {
		if (this.owner.gameLoadHandler != null)
			this.owner.gameLoadHandler.notifyLoad(1, AnimationScene
					.getCurrentPlayer());
	}

	SecondaryStatusTask(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
