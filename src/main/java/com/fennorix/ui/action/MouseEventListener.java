/*
 * Callback adapter that casts the second invoke argument to MouseEvent and forwards the first as
 * the control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class MouseEventListener implements Callback {
	public abstract void handle(Object control, MouseEvent evt);

	@Override
	public final void invoke(Object... args) {
		MouseEvent evt = (MouseEvent) args[1];
		handle(args[0], evt);
	}

}
