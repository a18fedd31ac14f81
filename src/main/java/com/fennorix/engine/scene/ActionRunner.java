/*
 * Runs on a worker thread and passes the handler's stored scene id, position and direction to
 * loadGame.
 */
package com.fennorix.engine.scene;

final class ActionRunner implements Runnable {
	@Override
	public final void run() {
		this.handler.owner.loadGame(this.handler.sceneId, this.handler.x,
				this.handler.y, this.handler.direction);
	}

	ActionRunner(ActionHandler handler) {
		this.handler = handler;
	}

	final ActionHandler handler;
}
