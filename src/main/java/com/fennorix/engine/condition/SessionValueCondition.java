/*
 * Compares the game load type reported by ScriptSystem against a byte operand using the loaded
 * comparison code. No entity data is read, so every entity evaluating this condition sees the same
 * result at a given moment.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class SessionValueCondition extends Condition {

	private byte comparison;
	private byte operand;

	public SessionValueCondition() {
	}

	@Override
	public final void bind(AnimatedEntity entity) {
	    super.bind(entity);
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        this.comparison = stream.readByte();
	        this.operand = stream.readByte();
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}

	@Override
	public final boolean evaluate(AnimatedEntity entity) {
	    // The value is read on every evaluate call rather than cached, so a change in load type
	    // takes effect at the next evaluation.
	    int sessionFlags = ScriptSystem.getInstance().getGameLoadType();
	    return Collision.compare(sessionFlags, this.comparison, this.operand);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
