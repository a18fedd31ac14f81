/*
 * Base for render callbacks: invoke casts the second argument to RenderContext and forwards the
 * first as the control.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.Callback;

public abstract class RenderContextCallback implements Callback {

	public abstract void handle(Object control, RenderContext renderContext);

	@Override
	public final void invoke(Object... args) {
		RenderContext renderContext = (RenderContext) args[1];
		handle(args[0], renderContext);
	}
}
