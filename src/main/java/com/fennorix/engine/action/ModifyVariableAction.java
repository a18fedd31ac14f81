/*
 * Rewrites one system variable with a value that MathUtil.applyRandomOperator computes from the
 * operation code, the variable's current value and two int operands.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;

public class ModifyVariableAction extends Conduct {
    private short variableIndex;
    private byte operation;
    private int operandA;
    private int operandB;

    @Override
    public final byte execute(ScriptContext context) {
	try {
	    // This line throws on an out-of-range index, on an entry that is not a SysVariable, or
	    // when the operator fails. The catch prints the stack trace, the variable is left
	    // unchanged, and execute still returns 0.
	    SysVariable var = (SysVariable) gameData.getSystemVariables()[this.variableIndex];
	    var.setValue(MathUtil.applyRandomOperator(this.operation, var.getValue(), this.operandA, this.operandB));
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    // Record layout: short index, byte operation, then two ints.
	    this.variableIndex = ins.readShort();
	    this.operation = ins.readByte();
	    this.operandA = ins.readInt();
	    this.operandB = ins.readInt();
	} catch (Throwable t) {
	    throw sneakyThrow(t);
	}
    }

    @Override
    public String toString() {
	return super.toString();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
