package com.fennorix.engine.form;

import com.fennorix.ui.util.EventCallback;

public abstract class ScrollEventHandler implements EventCallback {

	public abstract void onSelect(ScrollDirections path);

	public final void dispatch(Object... args) {
		onSelect((ScrollDirections)args[1]);
	}
	
}
