/*
 * Shop dialog scene with two steps. openDialog stores the trigger command and shows a form built
 * from it. showItemPair then uses that command to pick a shop row and fill two scroll lists, goods
 * in one and equipment in the other. openDialog must run before showItemPair, because command is
 * only set there.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.data2.ComposableItem;
import com.fennorix.engine.data2.EventTrigger;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.data2.ShortTable;
import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.ListItem;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.action.TriggerCommand;
import com.fennorix.engine.scene.ScriptSystem;

import java.util.List;

public class ItemShopDialog extends DialogSceneController {
	private GameData gameData = ScriptSystem.getInstance().getGameDataAddin(); 
	private TriggerCommand command;
	private EventTrigger mapData = gameData.getMapData();
	
	/**
	 * Fills one list from an array of ids. Selector 0 reads the goods table and 1 the equipment
	 * table. List control i receives goods[i], so the list needs at least goods.length controls.
	 */
	private void fillControls(byte id, short[] goods, ScrollList list, int w, int h) {
		if(list == null) {
			return;
		}
		List items = list.getControls();
		for(int i=0; i<goods.length; i++) {
			final ListItem item = (ListItem) items.get(i);
			final short gid = goods[i];
			ComposableItem g = null;
			switch(id) {
			case 0:
				g = (ComposableItem) this.gameData.getGoodsList()[gid];
				break;
			case 1:
				g = (ComposableItem) this.gameData.getEquipments()[gid];
				break;
			}
			item.setTag(g);
			item.addUIPainter(g,w,h);
			item.addUIPainter(mapData,w,h);
			// Each entry shows the record's name, a newline, then its price.
			item.setText(g.getName() + "\n" + g.getPrice());
		}
	}
	
	/**
	 * 显示商店商品。
	 */
	public final void showItemPair(ScrollList goodsArea1, ScrollList goodsArea2, int w, int h) {
		// The command's first id selects the shop row; its secondary ids fill the first area as
		// goods and its tertiary ids fill the second as equipment.
		final ShortTable row = (ShortTable) gameData.getAchievements()[command.getFirstId()];
		fillControls((byte) 0, row.getSecondaryIds(), goodsArea1, w, h);
		fillControls((byte) 1, row.getTertiaryIds(), goodsArea2, w, h);
	}
	
	public final void openDialog(TriggerCommand command) {
		this.command = command;
		// The form name is the second id followed by ".u", so a second id of 12 gives "12.u".
		Form f = UiManager.getInstance().createDialog((int) command.getSecondId() + ".u");
		f.showDialog();
	    attachCloseListener(f);
	}

	@Override
	public final void update() {
		scene.tickSprites();
		scene.updateFrame();
	}
}
