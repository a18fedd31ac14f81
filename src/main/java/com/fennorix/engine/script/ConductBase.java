/*
 * Base for conducts that caches the ScriptSystem ticker as a PostFxScreen at construction and
 * carries an enabled flag for subclasses.
 */
package com.fennorix.engine.script;

import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.scene.ScriptSystem;

public abstract class ConductBase extends Conduct {
	protected boolean enabled;

	protected PostFxScreen postFx;

	public ConductBase() {
		super();
		postFx = ScriptSystem.getInstance().getTicker();
	}
}
