package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class SessionValueCondition extends Condition {

	private byte minValue;
	private byte maxValue;

	public SessionValueCondition() {
	}

	@Override
	public final void bind(AnimatedEntity entity) {
	    super.bind(entity);
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        this.minValue = stream.readByte();
	        this.maxValue = stream.readByte();
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}

	@Override
	public final boolean evaluate(AnimatedEntity entity) {
	    int sessionFlags = ScriptSystem.getInstance().getGameLoadType();
	    return Collision.compare(sessionFlags, this.minValue, this.maxValue);
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
