/*
 * Loads an override id and a delay byte. perform either schedules the override on the caller or,
 * for two negative delay codes, changes the caller's layer.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public class SetIdCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			this.targetRef = in.readShort();
			this.overrideId = in.readInt();
			this.delay = in.readByte();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		// A delay of 0 or more schedules overrideId after that delay. A delay of -2 sets layer 0,
		// -1 sets layer -1, and any other negative value does nothing. overrideId is used only in
		// the scheduling branch.
		if (this.delay >= 0) {
			caller.scheduleOverride(this.overrideId, this.delay, false);
		} else {
			switch (this.delay) {
			case -2:
				caller.setLayer(0);
				break;
			case -1:
				caller.setLayer(-1);
			}
		}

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

	private int overrideId;
	private byte delay;
}
