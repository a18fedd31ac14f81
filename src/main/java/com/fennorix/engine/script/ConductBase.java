package com.fennorix.engine.script;

import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.scene.ScriptSystem;

public abstract class ConductBase extends Conduct {
	protected boolean enabled;

	protected PostFxScreen gameState;

	public ConductBase() {
		super();
		gameState = ScriptSystem.getInstance().getTicker();
	}
}
