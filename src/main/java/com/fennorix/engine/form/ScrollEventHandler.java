package com.fennorix.engine.form;

import com.fennorix.ui.event.Callback;

public abstract class ScrollEventHandler implements Callback {

	public abstract void onSelect(ScrollDirections path);

	public final void invoke(Object... args) {
		onSelect((ScrollDirections)args[1]);
	}
	
}
