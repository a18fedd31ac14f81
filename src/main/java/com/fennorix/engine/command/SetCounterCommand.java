/*
 * Starts the caller with one value. When isPointer is clear, that value is the loaded int itself.
 * When isPointer is set, the loaded int is an index into the caller's customValues.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public class SetCounterCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			this.targetRef = in.readShort();
			// The record layout is a short target reference, a boolean, then an int.
			this.isPointer = in.readBoolean();
			this.value = in.readInt();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		if (this.isPointer) {
			// For example, with value 4 a pointer record calls start(customValues[4]), while a
			// literal record calls start(4).
			caller.start(caller.customValues[this.value]);
		} else {
			caller.start(this.value);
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

	private boolean isPointer;
	private int value;
}
