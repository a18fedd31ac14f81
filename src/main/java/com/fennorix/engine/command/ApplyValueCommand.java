/*
 * Rewrites one system variable on each execution. load reads a slot index, an operator and two
 * operands from the stream. execute takes the variable's current value, combines it with the
 * operands through MathUtil.applyRandomOperator and stores the result back. load has to run before
 * execute, because execute indexes with the loaded slot.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.data2.GameRecord;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;
import java.io.IOException;

public class ApplyValueCommand extends BaseEffect implements Loadable {
	@Override
	public final void bind(AnimatedEntity caller) {
		super.bind(caller);
	}

	@Override
	public final void load(DataInputStream in) {
		try {
			// The read order fixes the record layout: a short slot, a byte operator, then two
			// ints.
			this.componentSlot = in.readShort();
			this.operator = in.readByte();
			this.operand1 = in.readInt();
			this.operand2 = in.readInt();
		} catch (IOException ex) {
			throw rethrow(ex);
		}
	}

	@Override
	public final int execute(AnimatedEntity caller) {
		GameRecord[] dataModels = this.context.getSystemVariables();
		// With no system-variable array the command changes nothing and still returns 0. Otherwise
		// the slot must be a valid index whose element is a SysVariable, or the array access or
		// the cast throws.
		if (dataModels != null) {
			SysVariable model = (SysVariable) dataModels[this.componentSlot];
			int result = MathUtil.applyRandomOperator(this.operator, model.getValue(), this.operand1, this.operand2);
			model.setValue(result);
		}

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

	private short componentSlot;
	private byte operator;
	private int operand1;
	private int operand2;
}
