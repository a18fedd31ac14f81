/*
 * Saves engine data through the scene recorder, or signals the caller instead, depending on one
 * record-type byte.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.animation.SceneRecorder;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class SaveDataAction extends Conduct {
    private byte recordType;

    @Override
    public final byte execute(ScriptContext context) {
	byte ret = 0;
	GameEngine engine = ScriptSystem.getInstance();
	SceneRecorder recorder = engine.getSceneAddin().getSceneRecorder();
	// Type 0 saves under the game archive record id with the ".v0002.rec" suffix. Type 2 saves
	// under the super-system-variates id with ".v0002.ssv". Type 1 saves nothing and makes execute
	// return 1. Any other value does nothing and returns 0.
	switch (this.recordType) {
	case 0:
	    recorder.save(engine.getGameArchiveRecordID(), -1, ".v0002.rec");
	    break;
	case 1:
	    ret = 1;
	    break;
	case 2:
	    recorder.save(engine.getSuperSystemVariatesRecordID(), -1, ".v0002.ssv");
	}

	return ret;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.recordType = ins.readByte();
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
