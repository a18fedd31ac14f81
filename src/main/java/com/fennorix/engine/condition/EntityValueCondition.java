/*
 * Compares the origin X of the target entity's current animation frame against either a loaded
 * constant or an entry of the entity's customValues. If the entity has no current animation, the
 * condition fails.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data.SpriteFrame;

import java.io.DataInputStream;

public class EntityValueCondition extends TargetCondition {
	
	private byte comparison;
	private short constant;
	/**
	 * When true, index selects a customValues entry and constant is ignored. Both values are still
	 * read from the stream, so the record length stays fixed.
	 */
	private boolean useIndex;
	private short index;

	public EntityValueCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
		try {
			targetId = stream.readShort();
			comparison = stream.readByte();
			constant = stream.readShort();
			useIndex = stream.readBoolean();
			index = stream.readShort();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
		// Example: with useIndex false and constant 8, originX is compared against 8; with
		// useIndex true and index 3, it is compared against customValues[3].
		int value = useIndex ? entity.customValues[this.index] : (int)constant;
		SpriteFrame anim = entity.getCurrentAnimation();
		return anim != null ? Collision.compare(anim.getOriginX(), comparison, value) : false;
	}
	
	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
