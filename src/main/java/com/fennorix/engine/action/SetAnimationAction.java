/*
 * Sets a scene sprite's animation id to a value taken from that sprite's customValues at a
 * script-chosen index.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SetAnimationAction extends Conduct {
    private short spriteId;
    private short animationIndex;

    @Override
    public final byte execute(ScriptContext context) {
	AnimatedEntity target = ((AnimatedEntity) context).getScene().getSprite(this.spriteId);
	// The slot value is narrowed to short, and an index outside customValues throws.
	target.setAnimationId((short) target.customValues[this.animationIndex]);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    // Record layout: two shorts, the sprite id then the slot index.
	    this.spriteId = ins.readShort();
	    this.animationIndex = ins.readShort();
	} catch (Throwable t) {
	    throw sneakyThrow(t);
	}
    }

    /**
     * Empty override, so freeing this action releases nothing and runs no inherited cleanup.
     */
    @Override
    public final void freeResources() {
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
