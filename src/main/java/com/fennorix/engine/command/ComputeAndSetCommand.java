/*
 * Updates one caller stat in place. load reads a byte key, an operator and two operands. perform
 * reads the current value with getStat, combines it with the operands through
 * MathUtil.applyRandomOperator, and writes the result with setPropertyByKey under the same key.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;
import java.io.IOException;

public class ComputeAndSetCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			// The record layout is a short target reference, a byte slot, a byte operator and two
			// ints.
			this.targetRef = in.readShort();
			this.slot = in.readByte();
			this.operator = in.readByte();
			this.operand1 = in.readInt();
			this.operand2 = in.readInt();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		// The read goes through getStat and the write through setPropertyByKey, both keyed by the
		// same byte.
		int currentVal = caller.getStat(this.slot);
		int result = MathUtil.applyRandomOperator(this.operator, currentVal, this.operand1, this.operand2);
		caller.setPropertyByKey(this.slot, result);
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

	private byte slot;
	private byte operator;
	private int operand1;
	private int operand2;
}
