/*
 * Rewrites one entry of the caller's propValues. It combines the current entry with two operands
 * through MathUtil.applyRandomOperator and stores the result through setProperty. The third
 * argument of setProperty depends on the loaded useFlag.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;
import java.io.IOException;

public class SetPropertyCommand extends SimpleEffect implements Loadable {
	@Override
	public final void load(DataInputStream in) {
		try {
			this.targetRef = in.readShort();
			this.propertyIndex = in.readByte();
			this.operation = in.readByte();
			this.operand1 = in.readInt();
			this.operand2 = in.readInt();
			// The boolean comes last in the record even though it is declared before the operands.
			this.useFlag = in.readBoolean();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	protected final void perform(AnimatedEntity caller) {
		// The current value is read directly from the array, but the new value is written through
		// setProperty.
		int result = MathUtil.applyRandomOperator(this.operation, caller.propValues[this.propertyIndex], this.operand1, this.operand2);
		// When useFlag is set, the third argument is whether flag bit 0x40 is set at the time of
		// the call. Otherwise it is false.
		caller.setProperty(this.propertyIndex, result, this.useFlag ? caller.checkFlag(0x40) : false);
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

	private byte propertyIndex;
	private byte operation;
	private boolean useFlag;
	private int operand1;
	private int operand2;
}
