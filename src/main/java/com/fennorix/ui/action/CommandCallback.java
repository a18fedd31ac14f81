/*
 * Callback adapter that casts the second invoke argument to Command and forwards the first as the
 * control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class CommandCallback implements Callback {
	public abstract void handle(Object control, Command cmd);

	@Override
	public final void invoke(Object... args) {
		Command cmd = (Command) args[1];
		handle(args[0], cmd);
	}

}
