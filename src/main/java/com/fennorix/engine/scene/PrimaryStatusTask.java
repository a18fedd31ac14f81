/*
 * Calls the load handler, if one is set, with status 0 and the current player; with no handler it
 * does nothing.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.animation.AnimationScene;

final class PrimaryStatusTask implements Runnable {
	@Override
	public final void run() {
		if (this.owner.gameLoadHandler != null)
			this.owner.gameLoadHandler.notifyLoad(0, AnimationScene
					.getCurrentPlayer());
	}

	PrimaryStatusTask(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
