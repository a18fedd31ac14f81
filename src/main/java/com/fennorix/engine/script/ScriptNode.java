/*
 * Registers itself as an entity's event handler, sets flag 8192 on the entity, and keeps a
 * completion listener that freeResources clears.
 */
package com.fennorix.engine.script;

import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.actor.AnimatedEntity;

public abstract class ScriptNode implements Stoppable {
	public CompletionListener listener;
	public short priority;

	public abstract void onAttach(final AnimatedEntity sprite);

	public void bind(final AnimatedEntity sprite,
			final CompletionListener listener) {
		this.listener = listener;
		sprite.setEventHandler(this);
		sprite.setFlag(8192);
	}

	@Override
	public final void freeResources() {

		listener = null;
	}
}
