/*
 * Loads a frame count and, when run, gives it to the delay scene at index 7 and switches to that
 * scene, returning 1.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.c.scene.DelayScene;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class VariableSetAction extends Conduct {

	private int frames;

	@Override
	public final byte execute(ScriptContext actor) {
		DelayScene delayScene = (DelayScene) ScriptSystem.getInstance().getScene(7);
		// The count is set before the switch so the delay scene has it when it becomes current.
		delayScene.setFrames(frames);
		ScriptSystem.getInstance().switchScene(7);
		return 1;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			frames = is.readInt();
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
