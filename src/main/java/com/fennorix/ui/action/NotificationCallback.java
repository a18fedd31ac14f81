/*
 * Callback adapter that casts the second invoke argument to ChildSet and forwards the first as the
 * control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class NotificationCallback implements Callback {
	public abstract void handle(Object control, ChildSet childSet);

	@Override
	public final void invoke(Object... args) {
		ChildSet childSet = (ChildSet) args[1];
		handle(args[0], childSet);

	}

}
