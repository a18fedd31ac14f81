/*
 * Turns the shared post-processing offset effect on or off and, when on, sets its x and y from two
 * floats that are read only for enabled records.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.ConductBase;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class OffsetSettingsAction extends ConductBase {
    private float x;
    private float y;

    @Override
    public final byte execute(ScriptContext context) {
	// With no offset effect nothing happens, and 0 is returned either way.
	if (this.postFx.offsetEffect != null) {
	    this.postFx.offsetEffect.setEnabled(this.enabled);
	    if (this.enabled) {
		this.postFx.offsetEffect.setX(this.x);
		this.postFx.offsetEffect.setY(this.y);
	    }
	}

	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.enabled = ins.readBoolean();
	    // Disabled records stop after the boolean, so x and y keep their prior values.
	    if (this.enabled) {
		this.x = ins.readFloat();
		this.y = ins.readFloat();
	    }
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
