/*
 * Runnable that calls the engine's loadGame with a scene id, coordinates and direction fixed at
 * construction; it starts no thread, so whoever runs it decides the thread.
 */
package com.fennorix.engine.scene;

final class DelayedActionTask implements Runnable {
	@Override
	public final void run() {
		this.owner.loadGame(this.sceneId, this.x, this.y,
				this.direction);
	}

	DelayedActionTask(GameEngine engine, int sceneId, short x, short y, byte direction) {
		this.owner = engine;

		this.sceneId = sceneId;
		this.x = x;
		this.y = y;
		this.direction = direction;
	}

	final GameEngine owner;
	final int sceneId;
	final short x;
	final short y;
	final byte direction;
}
