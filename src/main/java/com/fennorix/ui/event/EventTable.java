package com.fennorix.ui.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事件表：按事件键登记回调
 */
public final class EventTable {

	private final HashMap<Object, List<Callback>> table = new HashMap<Object, List<Callback>>();

	public void add(Object key, Callback callback) {
		List<Callback> list = table.get(key);
		if (list == null) {
			list = new ArrayList<Callback>();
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
		for (Callback callback : new ArrayList<Callback>(list)) {
			callback.invoke(sender, args);
		}
		return true;
	}
}
