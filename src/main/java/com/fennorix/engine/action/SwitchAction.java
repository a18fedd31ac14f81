/*
 * Loads a switch id, a form id and an enabled flag and, when run, opens the choice scene at index
 * 10 with this action and switches to it, returning 1. The scene reads the three values back
 * through the getters.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.c.scene.ChoiceScene;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class SwitchAction extends Conduct
{

	private short switchId;
	private short formId;
	private boolean enabled;

	@Override
	public final byte execute(ScriptContext actor) {
		((ChoiceScene) ScriptSystem.getInstance().getScene(10)).openChoice(this);
		ScriptSystem.getInstance().switchScene(10);
		return 1;
	}

	public final short getSwitchId() {
		return switchId;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			// Five bytes: two shorts and one boolean.
			switchId = is.readShort();
			formId = is.readShort();
			enabled = is.readBoolean();
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	public final short getFormId() {
		return formId;
	}

	public final boolean isEnabled() {
		return enabled;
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
