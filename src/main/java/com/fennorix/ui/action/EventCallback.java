/*
 * Callback adapter that casts the second invoke argument to ChangeType and forwards the first as
 * the control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class EventCallback implements Callback {
	public abstract void handle(Object control, ChangeType change);

	@Override
	public final void invoke(Object... args) {
		ChangeType change = (ChangeType) args[1];
		handle(args[0], change);
	}

}
