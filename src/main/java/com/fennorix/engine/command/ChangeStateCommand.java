/*
 * Loads a target reference, a state and a direction. perform then sets the caller's state and
 * after that its move direction, passing false as the second argument.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public class ChangeStateCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			this.targetRef = in.readShort();
			this.state = in.readShort();
			this.direction = in.readByte();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		// SetFlagCommand makes the same setMoveDirection call with true and sets no state, so the
		// state change and the false flag are what set this command apart.
		caller.setState(this.state);
		caller.setMoveDirection(this.direction, false);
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

	private short state;
	private byte direction;
}
