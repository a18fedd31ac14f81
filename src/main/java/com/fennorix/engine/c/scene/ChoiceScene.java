/*
 * Shows a choice dialog described by a SwitchAction. openChoice looks up the description record by
 * switch id, creates the dialog from the form id and shows it. setupDialog then fills the title
 * and one list item per choice value and wires the listeners. openChoice must run first, because
 * setupDialog reads choice. Selecting an item writes its index into the record's level and closes
 * the dialog, and closing drops the title and list references.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.action.SwitchAction;
import com.fennorix.engine.data2.DescriptionData;
import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.LeafControl;
import com.fennorix.engine.form.ListItem;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.scene.ScriptSystem;

public class ChoiceScene extends InputScene {

	LeafControl title;
	ScrollList list;
	private SwitchAction config;
	DescriptionData choice;

	public ChoiceScene() {
		super();
	}

	public final void setupDialog(Form dialog, LeafControl title,
			ScrollList list) {
		this.title = title;
		this.list = list;
		dialog.addClosingHandler(new DialogInitListener(this));
		list.registerSelectedIndexListener(new ChoiceSelectListener(this, list,
				dialog));
		// Player name placeholders are replaced in the title and in each item text.
		String s = MathUtil.replacePlayerName(choice.getText());
		title.setText(s);
		int[] anInt = choice.getValues();
		for (int i = 0; i < anInt.length; i++) {
			// Each item is cloned from the list's template item and added in value order, so a
			// list index equals the value's index.
			ListItem item = (ListItem) list.getSrcListItem().clone();
			item.setText(MathUtil.replacePlayerName(ScriptSystem.getInstance()
					.getText(anInt[i])));
			list.add(item);
		}
	}

	public final void openChoice(SwitchAction config) {
		this.config = config;
		// An enabled action pauses sprite updates in InputScene.update while the choice is open.
		setPaused(this.config.isEnabled());
		choice = (DescriptionData) ScriptSystem.getInstance()
				.getGameDataAddin().getDescriptions()[this.config
				.getSwitchId()];
		// The dialog resource name is the form id followed by ".u"; for example, form id 12 gives
		// "12.u".
		Form dialog = UiManager.getInstance().createDialog(
				(int) this.config.getFormId() + ".u");
		dialog.showDialog();
		attachCloseListener(dialog);
	}
}
