/*
 * When performed with kind 0, adds to property 0 the value propValues[1] times propValues[26]
 * divided by 100; kind 1 does the same with propValues[3] and propValues[27] into property 2. Any
 * other kind does nothing.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import java.io.DataInputStream;

public class PropertyEffect extends SimpleEffect implements Loadable {

	private byte kind;

	@Override
	public final void load(DataInputStream stream) {
		try {
			targetRef = stream.readShort();
			kind = stream.readByte();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected final void perform(AnimatedEntity unit) {
		switch (kind) {
		case 0:
			// Integer arithmetic multiplies first and then truncates, so 250 times 15 is 3750,
			// which becomes 37 after dividing by 100.
			unit.addProperty(0, unit.propValues[1] * unit.propValues[26] / 100);
			break;
		case 1:
			unit.addProperty(2, unit.propValues[3] * unit.propValues[27] / 100);
		}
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
