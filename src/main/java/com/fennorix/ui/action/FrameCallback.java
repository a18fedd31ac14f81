/*
 * Callback adapter that casts the second invoke argument to Frame and forwards the first as the
 * control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class FrameCallback implements Callback {
	public abstract void handle(Object control, Frame frame);

	@Override
	public final void invoke(Object... args) {
		Frame frame = (Frame) args[1];
		handle(args[0], frame);

	}

}
