package com.fennorix.engine.c.scene;

/**
 * Continues with the normal update once flushAll() reports nothing left to
 * update.
 */
public class SkipScene extends ActorScene {

	@Override
	public final void update() {
		// The base update runs only on frames where flushAll did nothing.
		if (!flushAll()) {
			super.update();
		}
	}
}
