/*
 * When performed, sets the unit's move speed from props[15], sets its attack mode according to the
 * loaded mode byte, and then calls tryMove.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;

public class ValueEffect extends SimpleEffect implements Loadable {

	private byte mode;

	@Override
	public final void load(DataInputStream stream) {

		try {
			targetRef = stream.readShort();
			mode = stream.readByte();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	@Override
	protected final void perform(AnimatedEntity unit) {

		// The speed is set before the switch, so every mode, including ones the switch ignores,
		// gets it.
		unit.setMoveSpeed(unit.props[15]);
		// Modes 0 to 3 are passed as they are. Mode 4 picks 0 to 3 at random, because
		// Math.random() times 4 stays below 4 before truncation. Mode 6 applies negateOperator to
		// the current mode, and mode 7 copies the current direction. Mode 5 and any other value
		// keep the existing attack mode but still move.
		switch (mode) {
		case 0:
		case 1:
		case 2:
		case 3:
			unit.setAttackMode(mode);
			break;
		case 4:
			unit.setAttackMode((byte) (int) (Math.random() * 4.0D));
			break;
		case 6:
			unit.setAttackMode(MathUtil.negateOperator((byte) unit.getMode()));
			break;
		case 7:
			unit.setAttackMode((byte) unit.getDirection());
			break;
		default:
			break;
		}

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
