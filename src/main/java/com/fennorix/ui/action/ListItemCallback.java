/*
 * Callback adapter that casts the second invoke argument to ListItemHolder and forwards the first
 * as the control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class ListItemCallback implements Callback {
	public abstract void handle(Object control, ListItemHolder itemHolder);

	@Override
	public final void invoke(Object... args) {
		ListItemHolder itemHolder = (ListItemHolder) args[1];
		handle(args[0], itemHolder);

	}

}
