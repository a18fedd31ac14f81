/*
 * Holds an event table and fires its callbacks by key until freeResources drops the table.
 */
package com.fennorix.ui.event;

import com.fennorix.base.control.Stoppable;

/**
 * 事件派发者：持有事件表，释放后事件表为 null
 */
public class EventDispatcher implements Stoppable {

	private EventTable listeners = new EventTable();

	public EventDispatcher() {
	}

	public final EventTable getListeners() {
		return listeners;
	}

	protected final boolean fire(Object key, Object sender, Object args) {
		// After freeResources the table is null, so firing answers false instead of reaching into
		// a missing table.
		return listeners != null && listeners.fire(key, sender, args);
	}

	@Override
	public void freeResources() {
		listeners = null;
	}
}
