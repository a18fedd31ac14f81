/*
 * A count paired with a render callback, shared with RepeatHandler; freeResources drops the
 * callback and zeroes the count.
 */
package com.fennorix.ui.action;

import com.fennorix.base.control.Stoppable;

public final class RepeatCounter implements Stoppable {
	public int count;
	public RenderContextCallback callback;

	@Override
	public final void freeResources() {
		callback = null;
		count = 0;
	}
}
