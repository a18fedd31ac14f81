package com.fennorix.engine.c.scene;

import com.fennorix.engine.scene.ScriptSystem;

/**
 * Switches to scene 1 once flushAll() reports nothing left to update.
 */
public class WaitScene extends ActorScene {

	@Override
	public final void update() {
		// The scene stays while any actor update ran this frame.
		if (!flushAll()) {
			ScriptSystem.getInstance().switchScene(1);
		}
	}
}
