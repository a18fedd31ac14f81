/*
 * For each change event, syncs the engine's state first and then its layout, in that order,
 * through GameEngine's static helpers.
 */
package com.fennorix.engine.scene;

import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.EventCallback;

final class EventAdapter extends EventCallback {
	@Override
	public final void handle(Object sender, ChangeType type) {
		GameEngine.syncStateAfterChange(this.owner);
		GameEngine.syncLayoutAfterChange(this.owner);
	}

	EventAdapter(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
