/*
 * Compares one entry of the target entity's customValues with a full 32-bit constant, using the
 * loaded comparison code. load reads the target id, index, comparison and value in that order, and
 * the order must match the data.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class IndexedValueCondition extends TargetCondition {

	private short index;
	private byte comparison;
	private int value;

	public IndexedValueCondition() {
	}
	
	@Override
	public final void load(DataInputStream stream) {   
	    try {
	        this.targetId = stream.readShort();
	        this.index = stream.readShort();
	        this.comparison = stream.readByte();
	        this.value = stream.readInt();
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}
	
	@Override
	protected final boolean matches(AnimatedEntity entity) {
		// An index outside customValues throws ArrayIndexOutOfBoundsException here instead of
		// making the condition fail.
		return Collision.compare(entity.customValues[this.index], this.comparison, this.value);
	}	

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
