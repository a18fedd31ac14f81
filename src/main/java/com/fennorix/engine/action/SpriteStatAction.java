package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;

public class SpriteStatAction extends Conduct {
    private short spriteId;
    private byte baseIndex;
    private byte mode;
    private int scale;
    private int limit;

    @Override
    public final byte execute(ScriptContext context) {
	AnimatedEntity target = ((AnimatedEntity) context).getScene().getSprite(this.spriteId);
	int currentVal = target.getStatValue(0, this.baseIndex);
	int newVal = MathUtil.applyRandomOperator(this.mode, currentVal, this.scale, this.limit);
	target.setBaseInfo(this.baseIndex, (short) newVal);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.spriteId = ins.readShort();
	    this.baseIndex = ins.readByte();
	    this.mode = ins.readByte();
	    this.scale = ins.readInt();
	    this.limit = ins.readInt();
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
