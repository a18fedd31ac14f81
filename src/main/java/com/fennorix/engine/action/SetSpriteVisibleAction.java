package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SetSpriteVisibleAction extends Conduct {
    private boolean visible;
    private byte layer;
    private short index;
    private byte mode;

    @Override
    public final byte execute2(ScriptContext context) {
	((AnimatedEntity) context).getScene().setGravity(this.visible, this.index, this.layer, this.mode);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.visible = ins.readBoolean();
	    this.layer = ins.readByte();
	    this.index = ins.readShort();
	    this.mode = ins.readByte();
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
