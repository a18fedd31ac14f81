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
	private GameData list = ScriptSystem.getInstance().getGameDataAddin(); 
	private TriggerCommand cmd;
	private EventTrigger data = list.getMapData();
	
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
				g = (ComposableItem) this.list.getGoodsList()[gid];
				break;
			case 1:
				g = (ComposableItem) this.list.getEquipments()[gid];
				break;
			}
			item.setTag(g);
			item.addUIPainter(g,w,h);
			item.addUIPainter(data,w,h);
			item.setText(g.getName() + "\n" + g.getPrice());
		}
	}
	
	/**
	 * 显示商店商品。
	 */
	public final void showItemPair(ScrollList goodsArea1, ScrollList goodsArea2, int w, int h) {
		final ShortTable row = (ShortTable) list.getAchievements()[cmd.getFirstId()];
		fillControls((byte) 0, row.getSecondaryIds(), goodsArea1, w, h);
		fillControls((byte) 1, row.getTertiaryIds(), goodsArea2, w, h);
	}
	
	public final void openDialog(TriggerCommand ca) {
		cmd = ca;
		Form f = UiManager.getInstance().createDialog((int) ca.getSecondId() + ".u");
		f.showDialog();
	    attachCloseListener(f);
	}

	@Override
	public final void update() {
		scene.tickSprites();
		scene.updateFrame();
	}
}
