/*
 * Closing handler for TextScene's dialog. It clears and drops the line and tag lists and nulls the
 * speaker name and control references, so drawLines and advance return early if called afterwards.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.ui.action.Event;
import com.fennorix.ui.action.MessageCallback;

final class TextResetListener extends MessageCallback {

	final TextScene scene;

	TextResetListener(TextScene scene) {
		super();
		this.scene = scene;
	}

	@Override
	public final void handle(Object sender, Event context) {
		if (scene.lines != null) {
			scene.lines.clear();
			scene.lines = null;
		}
		if (scene.tags != null) {
			scene.tags.clear();
			scene.tags = null;
		}
		scene.text = null;
		scene.list = null;
		scene.view = null;
		scene.dialog = null;
		scene.window = null;
		scene.nameView = null;
	}
}
