/*
 * Looks up a map value at a column and row held in the target entity's customValues and compares
 * it with the loaded operand. kind chooses the resolver type passed to getRawValue, and the
 * comparison code goes unchanged to Collision.compare.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class DistanceCondition extends TargetCondition {

	/**
	 * These are indices into entity.customValues, not coordinates; an out-of-range index throws
	 * ArrayIndexOutOfBoundsException in matches.
	 */
	private short firstIndex;
	private short secondIndex;
	private byte kind;
	private byte comparison;
	private byte operand;

	public DistanceCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        this.targetId = stream.readShort();
	        this.firstIndex = stream.readShort();
	        this.secondIndex = stream.readShort();
	        this.kind = stream.readByte();
	        this.comparison = stream.readByte();
	        this.operand = stream.readByte();
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}
	
	@Override
	protected final boolean matches(AnimatedEntity entity) {
	    // kind 0 maps to resolver 2 and any other kind maps to 4, the same mapping AreaCondition
	    // uses for its modes 0 and 1.
	    byte resolverKind = (byte)(this.kind == 0 ? 2 : 4);
	    int raw = entity.getMap().getRawValue(resolverKind, entity.customValues[this.firstIndex], entity.customValues[this.secondIndex]);
	    return Collision.compare(raw, this.comparison, this.operand);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
