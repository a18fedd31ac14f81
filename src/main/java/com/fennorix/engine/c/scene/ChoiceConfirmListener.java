/*
 * List callback for TextScene's choice: stores the selected index as the choice record's level,
 * marks the scene finished and closes its dialog.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.form.ScrollList;
import com.fennorix.ui.action.ListItemCallback;
import com.fennorix.ui.action.ListItemHolder;

final class ChoiceConfirmListener extends ListItemCallback {

	final TextScene scene;
	final ScrollList list;

	ChoiceConfirmListener(TextScene scene, ScrollList list) {
		super();
		this.scene = scene;
		this.list = list;
	}

	@Override
	public final void handle(Object sender, ListItemHolder context) {
		scene.choice.setLevel(list.getSelectedIndex());
		// Set before closing so TextScene.update and the paint listeners stop acting on the text.
		scene.finished = true;
		scene.dialog.close();
	}
}
