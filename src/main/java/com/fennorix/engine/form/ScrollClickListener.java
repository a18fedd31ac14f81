/*
 * Turns a click on any control inside a ScrollList into a selection. It walks up from the clicked
 * control to the enclosing ListItem and, if the list is neither scrolling nor dragged, records
 * that item's index and fires the list's selection-changed event. It reads and writes the list's
 * package-level state directly, including moved, which ScrollMoveListener sets during a drag.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

import java.util.List;

final class ScrollClickListener extends MouseEventListener {
	final ScrollList list;
	
	ScrollClickListener(ScrollList instance) {
		list = instance;
	}
	
	public final void handle(Object context, MouseEvent event) {
		int index;
		ListItem src;
		Object c;
		
		// Cleared first so that a click rejected below, or one arriving while the list still
		// scrolls, leaves nothing selected.
		list.selectedIndex = -1;
		if (list.scrollSpeed == 0f) {
			// 클릭된 control을 포함하는 ListItem을 찾는다
			c = context;
			src = null;
			 // The walk stops at the first ListItem ancestor, or as soon as a parent is not a
			 // Control.
			 do {
				if (c instanceof Control) {
					if(c instanceof ListItem) {
						src = (ListItem)c;
						break;
					}
				} else {
					break;
				}
				c = ((Control)c).getParent();
			} while(c != null);
			// disabled item의 클릭이 허용되지 않았다면 선택하지 않는다
			if (!list.canClickDisabled) {
				if (src.isEnabled() == false) {
					return;
				}
			}
			// 드래그로 움직인 상태라면 선택하지 않는다
			if (!list.moved) {
				context = src;
				// Selection happens only if the event point still lies within the item's local
				// bounds.
				if (src.getLocalBounds().containsPoint(event.getX(), event.getY())) {
					c = list.getControls();
					index = ((List) c).indexOf(context);
					list.selectedIndex = index;

					list.selectionEvent.setListItem(src);

					// SelectedIndexChanged 이벤트 발생
					list.fireSelectedIndexChanged(list.selectionEvent);
				}
			}
		}
		// Reset on every event so the next gesture starts with no drag recorded.
		list.moved = false;
	}
}
