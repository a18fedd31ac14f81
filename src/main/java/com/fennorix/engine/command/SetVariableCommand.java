/*
 * Reads a short mask and an int key, and on execute passes both to updateLayerFlags on the
 * caller's scene. It returns 0.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public class SetVariableCommand extends BaseEffect implements Loadable {
	@Override
	public final void bind(AnimatedEntity caller) {
		super.bind(caller);
	}

	@Override
	public final void load(DataInputStream in) {
		try {
			// The record holds the short first and the int second. This read order, not the field
			// declaration order, defines the format.
			this.layerMask = in.readShort();
			this.keyIndex = in.readInt();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	public final int execute(AnimatedEntity caller) {
		caller.getScene().updateLayerFlags(this.layerMask, this.keyIndex);
		return 0;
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
	
   	private int keyIndex;
   	private short layerMask;
}
