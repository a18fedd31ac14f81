/*
 * Calls the load handler, if set, with status 2 and the current player; otherwise it does nothing.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.animation.AnimationScene;

final class TertiaryStatusTask implements Runnable {
	@Override
	public final void run() {
		if (this.owner.gameLoadHandler != null)
			this.owner.gameLoadHandler.notifyLoad(2, AnimationScene
					.getCurrentPlayer());
	}

	TertiaryStatusTask(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
