package com.fennorix.engine.scene;

import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.EventCallback;

final class ActionHandler extends EventCallback {
	@Override
	public final void handle(Object sender, ChangeType type) {
		new Thread(new ActionRunner(this)).start();
	}

	ActionHandler(GameEngine engine, int id, short x, short y,
                  byte mouseType) {
		this.owner = engine;

		this.id = id;
		this.x = x;
		this.y = y;
		this.mouseType = mouseType;
	}

	final GameEngine owner;
	final int id;
	final short x;
	final short y;
	final byte mouseType;
}
