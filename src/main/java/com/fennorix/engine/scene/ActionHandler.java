/*
 * Defers a scene load: when its event fires, it starts a new thread whose ActionRunner calls the
 * owner's loadGame with the scene id, position and direction captured here.
 */
package com.fennorix.engine.scene;

import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.EventCallback;

final class ActionHandler extends EventCallback {
	@Override
	public final void handle(Object sender, ChangeType type) {
		new Thread(new ActionRunner(this)).start();
	}

	ActionHandler(GameEngine engine, int sceneId, short x, short y,
                  byte direction) {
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
