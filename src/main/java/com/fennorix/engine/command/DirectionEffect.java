/*
 * Loads a target reference. When performed, it takes an angle from the ScriptSystem, splits the
 * unit's props[15] speed into x and y parts, and moves the unit one axis at a time with two
 * tryMove calls.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;

public class DirectionEffect extends SimpleEffect implements Loadable {

	@Override
	public final void load(DataInputStream stream) {
		try {
			targetRef = stream.readShort();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected final void perform(AnimatedEntity unit) {

		double pickedDirection = ScriptSystem.getInstance().getAngle();
		// A value of -1.0 means there is no angle, and the unit is left untouched.
		if (pickedDirection == -1.0D)
			return;

		int speed = unit.props[15];
		// The angle is in radians and the casts truncate toward zero; with speed 10 and angle 0,
		// velocityX is 10 and velocityY is 0.
		int velocityX = (int) (speed * Math.cos(pickedDirection));
		int velocityY = (int) (speed * Math.sin(pickedDirection));

		unit.setMoveSpeed((short) Math.abs(velocityX));
		// Positive x writes 3 and any other value writes 2, so a zero component still moves, but
		// at speed 0.
		unit.props[16] = velocityX > 0 ? (short) 3 : (short) 2;
		unit.tryMove();

		unit.setMoveSpeed((short) Math.abs(velocityY));
		// The vertical step reuses the same slot, writing 1 for positive y and 0 otherwise.
		unit.props[16] = velocityY > 0 ? (short) 1 : (short) 0;
		unit.tryMove();
	}

	@Override
	public String toString() {

		return super.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
