/*
 * Passes an enabled flag, a percent, a direction and a fall mode to the current scene's
 * setGravity.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SetSpriteVisibleAction extends Conduct {
    private boolean enabled;
    private byte direction;
    private short percent;
    private byte fallMode;

    /**
     * The arguments go in the order enabled, percent, direction, fallMode, which differs from the
     * stream order.
     */
    @Override
    public final byte execute(ScriptContext context) {
	((AnimatedEntity) context).getScene().setGravity(this.enabled, this.percent, this.direction, this.fallMode);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    // Record layout: boolean, byte direction, short percent, then byte fall mode.
	    this.enabled = ins.readBoolean();
	    this.direction = ins.readByte();
	    this.percent = ins.readShort();
	    this.fallMode = ins.readByte();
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
