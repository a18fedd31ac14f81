/*
 * Tests whether the global orientation read from ScriptSystem lies in an angle range loaded from
 * the stream, then reports whether that outcome equals the expected flag. load must run before
 * evaluate: until then both bounds are zero, which turns evaluate into an exact test against 0.
 */
package com.fennorix.engine.condition;

import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class AngleRangeCondition extends Condition {

	private boolean expected;
	/**
	 * Index 0 is the inclusive lower bound and index 1 the exclusive upper bound, read from the
	 * stream in that order.
	 */
	private short[] bounds = new short[2];

    public AngleRangeCondition() {
	}

	@Override
	public final void bind(AnimatedEntity entity) {
	    super.bind(entity);
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        for (int i = 0; i < this.bounds.length; ++i) {
	            this.bounds[i] = stream.readShort();
	        }
	        this.expected = stream.readBoolean();
	    }
	    catch (Throwable e) {
	        // Any read failure, such as EOFException from a truncated stream, is rethrown
	        // unchecked through sneakyThrow, so load needs no throws clause.
	        throw this.sneakyThrow(e);
	    }
	}

	@Override
	public final boolean evaluate(AnimatedEntity entity) {
	    boolean result = true;
	    short angle = ScriptSystem.getInstance().getOrientation();
	    // There are three cases: an ordinary range, a range that wraps past 359, and equal bounds
	    // meaning one exact angle. Example: bounds 10 and 90 accept 10 through 89; bounds 300 and
	    // 60 accept 300 through 359 and 0 through 59; bounds 45 and 45 accept only 45.
	    if (this.bounds[0] < this.bounds[1]) {
	        boolean inside = angle >= this.bounds[0] && angle < this.bounds[1];
	        result = this.expected == inside;
	    } else if (this.bounds[0] > this.bounds[1]) {
	        // range wraps around 360
	        boolean inside = angle >= this.bounds[0] && angle < 360 || angle >= 0 && angle < this.bounds[1];
	        result = this.expected == inside;
	    } else {
	        result = this.expected == (angle == this.bounds[0]);
	    }
	    return result;
	}

	@Override
	public final void freeResources() {
	    super.freeResources();
	    // After this, bounds is null, so any later evaluate call would throw NullPointerException.
	    this.bounds = null;
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
