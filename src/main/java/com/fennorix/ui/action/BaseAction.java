/*
 * Event dispatcher whose release fires a release event, under a private key, to listeners added
 * with addReleaseListener, then frees resources.
 */
package com.fennorix.ui.action;

import com.fennorix.ui.event.EventDispatcher;

public class BaseAction extends EventDispatcher {
	/**
	 * Private, so release listeners can only be registered through addReleaseListener.
	 */
	private static final Object KEY = new Object();

	protected BaseAction() {
		super();
	}

	protected final void addReleaseListener(EventCallback callback) {
		getListeners().add(KEY, callback);
	}

	public final boolean fireEvent(Object key, Object args) {
		return fire(key, this, args);
	}

	public void release() {
	 
		// The event is skipped when no listener set exists.
		if (getListeners() != null) {
			fireEvent(KEY, ChangeType.DEFAULT);
		}
		super.freeResources();
	}
}
