package com.fennorix.engine.form;

import com.fennorix.ui.event.Callback;

public abstract class ScrollEventHandler implements Callback {

	public abstract void onStateChanged(ScrollDirections change);

	public final void invoke(Object... args) {
		// Only the second argument is used, and it must be a ScrollDirections.
		onStateChanged((ScrollDirections)args[1]);
	}
	
}
