/*
 * Loads a single target reference, and when performed on a unit calls that unit's advanceFrame;
 * SimpleEffect decides which unit receives perform.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import java.io.DataInputStream;

public class ResetEffect extends SimpleEffect implements Loadable {

	@Override
	public final void load(DataInputStream stream) {
		try {
			// The record is just the two-byte target reference.
			targetRef = stream.readShort();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected final void perform(AnimatedEntity unit) {
		// No check or argument is involved, so each perform call advances the unit by exactly one
		// advanceFrame call.
		unit.advanceFrame();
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
