/*
 * Sets the caller's path from two shorts. Depending on the loaded mode, the shorts are used
 * directly or looked up in the caller's customValues.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public class SetPairCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			this.targetRef = in.readShort();
			this.mode = in.readByte();
			this.slotA = in.readShort();
			this.slotB = in.readShort();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		// Mode 0 passes the slots as they are. Mode 1 indirects through customValues: slotA 3 and
		// slotB 6 pass customValues[3] and customValues[6], each narrowed to short. Any other mode
		// does nothing.
		switch (this.mode) {
		case 0:
			caller.setPath(this.slotA, this.slotB);
			break;
		case 1:
			caller.setPath((short) caller.customValues[this.slotA],
					(short) caller.customValues[this.slotB]);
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

	private byte mode;
	private short slotA;
	private short slotB;
}
