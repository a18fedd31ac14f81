package com.fennorix.ui.action;

import com.fennorix.ui.event.EventDispatcher;

public class BaseAction extends EventDispatcher {
	private static final Object KEY = new Object();

	protected BaseAction() {
		super();
	}

	protected final void dispatch(EventCallback callback) {
		getListeners().add(KEY, callback);
	}

	public final boolean accepts(Object events, Object listener) {
		return fire(events, this, listener);
	}

	public void release() {
	 
		if (getListeners() != null) {
			accepts(KEY, ChangeType.DEFAULT);
		}
		super.stop2();
	}
}
