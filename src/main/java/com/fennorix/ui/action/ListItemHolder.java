/*
 * Mutable holder for a single ListItem; it is the argument type that ListItemCallback casts to.
 */
package com.fennorix.ui.action;

import com.fennorix.engine.form.ListItem;

public final class ListItemHolder {
	private ListItem listItem;

	public final void setListItem(ListItem data) {
		this.listItem = data;
	}

	public final ListItem getListItem() {
		return listItem;
	}
}
