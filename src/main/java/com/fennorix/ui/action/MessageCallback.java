/*
 * Callback adapter that casts the second invoke argument to Event and forwards the first as the
 * control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class MessageCallback implements Callback {
	public abstract void handle(Object control, Event m);

	@Override
	public final void invoke(Object... args) {
		Event m = (Event) args[1];
		handle(args[0], m);

	}

}
