/*
 * Passes when the target entity's getMode value exactly equals the mode byte loaded after the
 * target id.
 */
package com.fennorix.engine.condition;

import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class ModeCondition extends TargetCondition {

	/**
	 * This is compared for plain equality; no range or mask is applied.
	 */
	private byte mode;

	public ModeCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			this.targetId = stream.readShort();
			this.mode = stream.readByte();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
		return entity.getMode() == this.mode;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
