/*
 * Sets the caller's animation id to the value held in its customValues at the loaded slot,
 * narrowed to short. The lookup happens on each perform, so a changed slot value is picked up the
 * next time the command runs.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public class SetAnimationCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			this.targetRef = in.readShort();
			this.animationSlot = in.readShort();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		// For example, an animationSlot of 3 sets the animation id to (short) customValues[3]. It
		// does not set it to 3.
		caller.setAnimationId((short) caller.customValues[this.animationSlot]);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows the checked exception unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private short animationSlot;
}
