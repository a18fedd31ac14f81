/*
 * Turns one text line of the form "name, arg, ..." into a script call on the binding scope taken
 * from ScriptSystem at construction. load splits the line on commas, keeps the trimmed tokens, and
 * stores integer tokens as Integer values and the rest as strings. Each execute swaps the tokens
 * "this", "true" and "false" for the current actor or Boolean values, then calls the function.
 */
package com.fennorix.engine.action;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class ScriptCallAction extends Conduct {

	private String functionName;
	private Object[] args;
	private String[] argStrings;
	private BindingScope scriptEngine;

	public ScriptCallAction() {
		this.scriptEngine = ScriptSystem.getInstance().getScriptLoader();
	}

	@Override
	public final byte execute(ScriptContext actor) {
		try {
			// The replacements are written into the same args array on every run, so "this" holds
			// the latest actor. Example: "move, this, 3, true" loads as ["this", 3, "true"] and
			// runs as [actor, 3, true].
			if (argStrings.length > 0) {
				for (int i=0; i<argStrings.length; i++) {
					String arg = argStrings[i];
					if (arg.equals("this")){
						args[i] = actor;
					} else if (arg.equals("true")){
						args[i] = true;
					} else if (arg.equals("false")){
						args[i] = false;
					}
				}
			}
			scriptEngine.call(functionName, args);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			int textIndex = is.readInt();
			String text = ScriptSystem.getInstance().getText(textIndex);
			// A line with no comma yields only a function name and zero-length argument arrays;
			// String.split also drops trailing empty tokens.
			String[] argumentGroup = text.split(",");
			this.functionName = argumentGroup[0].trim();
			this.args = new Object[argumentGroup.length - 1];
			this.argStrings = new String[argumentGroup.length - 1];
			for (int i = 0; i < argumentGroup.length - 1; ++i) {
				argStrings[i] = argumentGroup[(i + 1)].trim();
				if (Collision.isInteger(argStrings[i])){
					args[i] = Integer.parseInt(argStrings[i]);
				} else {
					args[i] = argStrings[i];
				}
			}
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		// args and argStrings are created with the same length in load, so one index clears both.
		if (args != null) {
			for (int i=0; i<args.length; i++) {
				args[i] = null;
				argStrings[i] = null;
			}
		}
		args = null;
		argStrings = null;
		scriptEngine = null;
		functionName = null;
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
