/*
 * Compares one stat of the target entity, fetched with getStatValue using 0 and the loaded slot,
 * against a 16-bit constant. load reads the target id, slot, comparison and value in that order.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class SlotValueCondition extends TargetCondition {

	private byte slot;
	private byte comparison;
	private short value;

	public SlotValueCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        this.targetId = stream.readShort();
	        this.slot = stream.readByte();
	        this.comparison = stream.readByte();
	        this.value = stream.readShort();
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
		// The first argument to getStatValue is fixed at 0, so only slot differs between
		// instances.
		return Collision.compare(entity.getStatValue(0, this.slot), this.comparison, this.value);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
