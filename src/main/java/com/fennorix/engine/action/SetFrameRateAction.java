/*
 * Sets the script system's frame rate from one byte read from the stream.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class SetFrameRateAction extends Conduct {
    private byte fps;

    @Override
    public final byte execute(ScriptContext context) {
	ScriptSystem.getInstance().setFps(this.fps);
	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    // The rate is stored as a signed byte, so the record can carry at most 127, and stored
	    // bytes from 128 upward arrive negative.
	    this.fps = ins.readByte();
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
