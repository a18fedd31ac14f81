/*
 * List callback for ChoiceScene: records the selected list index as the level of the scene's
 * choice record and closes the dialog it was registered with.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.ui.action.ListItemCallback;
import com.fennorix.ui.action.ListItemHolder;

final class ChoiceSelectListener extends ListItemCallback {

	final ChoiceScene scene;
	final ScrollList list;
	final Form dialog;

	ChoiceSelectListener(ChoiceScene scene, ScrollList list, Form dialog) {
		super();
		this.scene = scene;
		this.list = list;
		this.dialog = dialog;
	}

	@Override
	public final void handle(Object sender, ListItemHolder context) {
		// The index is read from the list when the callback runs, so it is the item just selected.
		scene.choice.setLevel(list.getSelectedIndex());
		dialog.close();
	}
}
