/*
 * Passes when the entity's scene reports it as detached and expected is true, or reports it
 * attached and expected is false. load reads only the expected flag.
 */
package com.fennorix.engine.condition;

import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class ControlStateCondition extends Condition {

	private boolean expected;

	public ControlStateCondition() {
	}

	@Override
	public final void bind(AnimatedEntity entity) {
	    super.bind(entity);
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        this.expected = stream.readBoolean();
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}

	@Override
	public final boolean evaluate(AnimatedEntity entity) {
	    AnimationScene scene = entity.getScene();
	    // The scene is fetched from the entity on every call, so evaluate relies on the entity
	    // having a non-null scene.
	    return this.expected == scene.isDetached(entity);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
