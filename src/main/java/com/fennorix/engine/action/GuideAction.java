/*
 * Script action with no stored data: load reads nothing from the stream, and execute runs the
 * guide add-in held by ScriptSystem and returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class GuideAction extends Conduct {

	@Override
	public final byte execute(ScriptContext actor) {
		ScriptSystem.getInstance().getGuideAddin().execute();
		return 0;
	}

	@Override
	public final void load(DataInputStream is) {
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
