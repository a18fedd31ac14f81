/*
 * Message callback that calls gameDispose on its engine for every message, whatever the sender or
 * message.
 */
package com.fennorix.engine.scene;

import com.fennorix.ui.action.Event;
import com.fennorix.ui.action.MessageCallback;

final class DisposeHandler extends MessageCallback {
	@Override
	public final void handle(Object sender, Event message) {
		this.owner.gameDispose();
	}

	DisposeHandler(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
