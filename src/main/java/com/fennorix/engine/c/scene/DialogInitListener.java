/*
 * Closing handler for ChoiceScene's dialog that drops the scene's title and list references once
 * the dialog closes.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.ui.action.Event;
import com.fennorix.ui.action.MessageCallback;

final class DialogInitListener extends MessageCallback {

	final ChoiceScene scene;

	DialogInitListener(ChoiceScene scene) {
		super();
		this.scene = scene;
	}

	@Override
	public final void handle(Object sender, Event context) {
		scene.title = null;
		scene.list = null;
	}
}
