/*
 * Reset listener that passes each reset on to GameEngine.resetEngine for the engine it was built
 * with.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.script.ResetListener;

final class EngineCallback implements ResetListener {
	@Override
	public final void onReset() {
		GameEngine.resetEngine(owner);
	}

	EngineCallback(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
