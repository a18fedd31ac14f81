/*
 * Compares the target entity's child count with a 32-bit operand using the loaded comparison code.
 * load reads the target id, comparison and operand in that order.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class ValueRangeCondition extends TargetCondition {

	private byte comparison;
	private int operand;

	public ValueRangeCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			targetId = stream.readShort();
			comparison = stream.readByte();
			operand = stream.readInt();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
		// An entity without children has a count of 0, so a comparison requiring more than zero
		// fails for it.
		return Collision.compare(entity.getChildCount(), comparison, operand);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
