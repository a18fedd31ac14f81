/*
 * Updates one stat of a scene sprite. It reads the stat with getStatValue(0, index), transforms it
 * with MathUtil.applyRandomOperator and two int operands, and writes it back through setBaseInfo.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;

public class SpriteStatAction extends Conduct {
    private short spriteId;
    private byte baseIndex;
    private byte operation;
    private int operand1;
    private int operand2;

    @Override
    public final byte execute(ScriptContext context) {
	AnimatedEntity target = ((AnimatedEntity) context).getScene().getSprite(this.spriteId);
	int currentVal = target.getStatValue(0, this.baseIndex);
	int newVal = MathUtil.applyRandomOperator(this.operation, currentVal, this.operand1, this.operand2);
	// The result is narrowed to short, so 40000 is stored as -25536; only values from -32768 to
	// 32767 survive exactly.
	target.setBaseInfo(this.baseIndex, (short) newVal);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.spriteId = ins.readShort();
	    // Record layout: short sprite id, byte index, byte operation, then two ints.
	    this.baseIndex = ins.readByte();
	    this.operation = ins.readByte();
	    this.operand1 = ins.readInt();
	    this.operand2 = ins.readInt();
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
