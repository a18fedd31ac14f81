package com.fennorix.ui.event;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件表：按事件键登记回调
 */
public final class EventTable {

	// copy on write: a fire (every frame for the paint event) walks the list as it was when the
	// fire began, so callbacks may add or remove callbacks, and only adding or removing copies
	private final HashMap<Object, List<Callback>> table = new HashMap<Object, List<Callback>>();

	public void add(Object key, Callback callback) {
		List<Callback> list = table.get(key);
		if (list == null) {
			list = new CopyOnWriteArrayList<Callback>();
			table.put(key, list);
		}
		list.add(callback);
	}

	public void remove(Object key, Callback callback) {
		List<Callback> list = table.get(key);
		if (list != null) {
			list.remove(callback);
		}
	}

	public void clear(Object key) {
		table.remove(key);
	}

	/** 调用键下的每个回调，有回调被调用时返回 true */
	boolean fire(Object key, Object sender, Object args) {
		List<Callback> list = table.get(key);
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (Callback callback : list) {
			callback.invoke(sender, args);
		}
		return true;
	}
}
