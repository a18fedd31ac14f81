/*
 * Closing handler that DialogSceneController attaches to dialog forms; on the closing event it
 * ignores source and event and has the shared ScriptSystem switch to scene 1.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.ui.action.Event;
import com.fennorix.ui.action.MessageCallback;

final class DialogCloseListener extends MessageCallback {
	
	final DialogSceneController owner;
	DialogCloseListener(DialogSceneController dialogSceneController) {
		owner = dialogSceneController;
	}

	@Override
	public final void handle(Object source, Event event) {
		ScriptSystem system = ScriptSystem.getInstance();
		system.switchScene(1);
    }
}
