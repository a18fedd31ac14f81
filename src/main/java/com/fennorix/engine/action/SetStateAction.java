/*
 * Forwards a short layer mask and an int key index to updateLayerFlags on the executing entity's
 * scene.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SetStateAction extends Conduct {
    private short layerMask;
    private int keyIndex;

    /**
     * The context must be an AnimatedEntity, and the action returns 0 after a single scene call.
     */
    @Override
    public final byte execute(ScriptContext context) {
	((AnimatedEntity) context).getScene().updateLayerFlags(this.layerMask, this.keyIndex);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    // Record layout: short mask, then int index.
	    this.layerMask = ins.readShort();
	    this.keyIndex = ins.readInt();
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
