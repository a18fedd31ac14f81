package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SetSpriteVisibleAction extends Conduct {
    private boolean tint;
    private byte blend;
    private short opacity;
    private byte level;

    @Override
    public final byte execute(ScriptContext context) {
	((AnimatedEntity) context).getScene().setTintParams(this.tint, this.opacity, this.blend, this.level);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.tint = ins.readBoolean();
	    this.blend = ins.readByte();
	    this.opacity = ins.readShort();
	    this.level = ins.readByte();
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
