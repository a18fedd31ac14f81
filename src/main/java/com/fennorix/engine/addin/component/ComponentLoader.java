package com.fennorix.engine.addin.component;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.core.action.ActionSet;
import com.fennorix.engine.core.component.ComponentSource;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;

/**
 * Component system (system 7): loads the action set of each animation (selector conditions and
 * effects made by the {@link ComponentSource}) from scene/component/component.bin and runs them on
 * the actors attached to them.
 */
public final class ComponentLoader extends ResourceLoader {
	private ComponentSource registry;

	/**
	 * Action sets by animation id
	 */
	private Map<Short, ActionSet> actionSets = new HashMap<Short, ActionSet>();

	@Override
	public final void attach(GameEngine engine) {
		// Only systems already registered with addDependency receive this loader; later ones get
		// nothing.
		super.publish(this);
	}

	/**
	 * Sets the factory of selectors and effects and loads the action sets with it:
	 * short set count, then per set a short animation id and the set's data (see {@link ActionSet#load}).
	 */
	public final void setRegistry(ComponentSource registry) {
		// Kept even if loading fails, so dispose still releases it.
		this.registry = registry;
		try {
			InputStream inputStream = AppPaths.open("scene/component/component.bin");
			DataInputStream dis = new DataInputStream(inputStream);
			try {
				// The count is a signed short; a negative count loads nothing.
				short count = dis.readShort();
				for (int i = 0; i < count; i++) {
					short animationId = dis.readShort();
					ActionSet set = new ActionSet(registry);
					set.load(dis);
					// A later set with the same animation id replaces the earlier one in the map.
					this.actionSets.put(animationId, set);
				}
			} finally {
				dis.close();
			}
		} catch (Exception e) {
			// Sets read before a failure stay loaded; the rest of the file is skipped.
			e.printStackTrace();
		}
	}

	public final Map<Short, ActionSet> getActionSets() {
		return this.actionSets;
	}

	/**
	 * Runs every action set once; called once per frame.
	 */
	public final void update() {
		// Sets run in HashMap order, not file order.
		for (Iterator<ActionSet> it = this.actionSets.values().iterator(); it.hasNext();) {
			it.next().update();
		}
	}

	@Override
	public final void dispose() {
		for (Iterator<ActionSet> it = this.actionSets.values().iterator(); it.hasNext();) {
			it.next().freeResources();
		}
		this.actionSets.clear();
		if (this.registry != null) {
			this.registry.release();
			this.registry = null;
		}
	}
}
