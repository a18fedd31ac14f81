/*
 * Passes when the answer to "is the target entity AnimationScene's current player" equals
 * expected.
 */
package com.fennorix.engine.condition;

import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class PlayerStateCondition extends TargetCondition {

	private boolean expected;
	
	public PlayerStateCondition() {
	}
	
	@Override
	public final void load(DataInputStream stream) {
		try {
			targetId = stream.readShort();
			expected = stream.readBoolean();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	protected final boolean matches(AnimatedEntity entity) {
		// This is a reference comparison. With expected false, the condition passes for every
		// entity except the current player itself.
		return (AnimationScene.getCurrentPlayer() == entity) == expected;
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
