package com.fennorix.engine.core;

import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.scene.GameEngine;

import java.util.ArrayList;
import java.util.List;

// base of the engine systems (addins) built by SystemRegistry:
// attach() is called once per system in index order, what a system publishes
// reaches every system registered with addDependency() right away
public abstract class ResourceLoader implements Stoppable
{
	/**
	 * Receivers are kept in the order they were added; duplicates are ignored.
	 */
	private List receivers = new ArrayList();

	public abstract void attach(GameEngine engine);

	// what a system this one depends on publishes; systems that depend on none get nothing
	public void receive(Object source) {
	}

	public abstract void dispose();

	public final void addDependency(ResourceLoader receiver) {
		if (!receivers.contains(receiver))
			receivers.add(receiver);
	}

	/**
	 * Delivery is synchronous. A receiver added later misses anything published earlier.
	 */
	protected final void publish(Object source) {
		for (int i = 0; i < receivers.size(); i++)
			((ResourceLoader)receivers.get(i)).receive(source);
	}

	@Override
	public void freeResources() {
		// For systems, freeing resources is the same as dispose.
		dispose();
	}
}
