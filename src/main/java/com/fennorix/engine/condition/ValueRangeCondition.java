package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class ValueRangeCondition extends TargetCondition {

	private byte min;
	private int max;

	public ValueRangeCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			targetId = stream.readShort();
			min = stream.readByte();
			max = stream.readInt();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
		return Collision.compare(entity.getChildCount(), min, max);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
