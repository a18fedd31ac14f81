/*
 * Keeps the live timers keyed by id and drives them: tick, called repeatedly by the host, updates
 * each running timer at most once per 200 ms and calls its listener when it expires. Listener
 * resources are created per key in the scope passed to receive, and then cached. attach must run
 * before any other call because it creates the maps and the persistence store; dispose saves first
 * and then frees every timer.
 */
package com.fennorix.engine.timer;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.addin.binding.resource.Resource;
import com.fennorix.engine.scene.GameEngine;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 计时器系统
 * 
 */
public class TimerManager extends ResourceLoader {
	/**
	 * Set by the constructor; getInstance throws instead of creating one, so a TimerManager must
	 * be constructed first.
	 */
	private static TimerManager instance;
	private long lastTickTime;
	private Hashtable resources;
	private Map timers;
	private BindingScope scope;
	private TimerPersistence persistence;

	public TimerManager() {
		instance = this;
	}

	public static TimerManager getInstance() {
		if (instance == null) {
			throw new NullPointerException("TimerAddin未初始化!");
		}
		return instance;
	}

	/**
	 * Creates one Resource per key on first request, using the current scope; a scope received
	 * later does not affect resources already cached.
	 */
	public final Resource getResource(String key) {
		Object o = this.resources.get(key);
		if (o == null) {
			o = new Resource(this.scope, key);
			this.resources.put(key, o);
		}
		return (Resource) o;
	}

	/**
	 * When the id is already taken, the existing timer is returned unchanged and the new arguments
	 * are ignored, so a duplicate create does not reset it.
	 */
	public final TimerEntry addTimer(int id, int seconds, boolean repeat,
                                     int value, long startTime, String listenerKey) {
		Object o = this.timers.get(id);
		if (o == null) {
			o = new TimerEntry(this, id, seconds, repeat, value, startTime,
					listenerKey);
			this.timers.put(id, o);
		}
		return (TimerEntry) o;
	}

	@Override
	public final void attach(GameEngine host) {
		this.lastTickTime = System.currentTimeMillis();
		// ConcurrentHashMap lets timers be added or removed while tick is iterating, without a
		// ConcurrentModificationException.
		this.timers = new ConcurrentHashMap();
		this.resources = new Hashtable();
		this.persistence = new TimerPersistence();
	}

	@Override
	public final void receive(Object source) {
		if ((source instanceof BindingScope)) {
			this.scope = ((BindingScope) source);
		}
	}

	public final Map getTimers() {
		return this.timers;
	}

	public final void clearAll() {
		for (Object o : this.timers.entrySet()) {
			TimerEntry timer = (TimerEntry) ((Map.Entry) o).getValue();
			timer.freeResources();
		}
		this.timers.clear();
	}

	public TimerEntry create(int id, int seconds, boolean repeat, String listenerKey) {
		return addTimer(id, seconds, repeat, 0, System.currentTimeMillis(), listenerKey);
	}

	/**
	 * Calls that come within 200 ms of the previous pass do nothing; for example, a caller at 60
	 * frames per second updates timers about every 12th frame.
	 */
	public final void tick() {
		long now = System.currentTimeMillis();
		long delta = now - this.lastTickTime;
		if (delta < 200L) {
			return;
		}
		if (this.timers.size() > 0) {
			Iterator iterator = this.timers.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				TimerEntry timer = (TimerEntry) entry.getValue();
				if (!timer.isStopped()) {
					switch (timer.update()) {
					case 1:
						timer.notifyListener();
						break;
					case 2:
						timer.notifyListener();
					}
				}
			}
		}
		// The time is taken after the pass, so the time spent updating does not count toward the
		// next 200 ms.
		this.lastTickTime = System.currentTimeMillis();
	}

	public TimerEntry getTimer(int id) {
		return (TimerEntry) this.timers.get(id);
	}

	@Override
	public final void dispose() {
		// Timers are saved before clearAll frees them, because freeResources wipes their id and
		// start time.
		this.persistence.save();
		clearAll();
		this.timers = null;
		this.scope = null;
		this.resources.clear();
		this.resources = null;
		if (this.persistence != null) {
			this.persistence.freeResources();
			this.persistence = null;
		}
	}

	/**
	 * An id with no timer is ignored.
	 */
	public void remove(int id) {
		TimerEntry timer = (TimerEntry) this.timers.remove(id);
		if (timer != null)
			timer.freeResources();
	}

	public void save() {
		this.persistence.save();
	}
}
