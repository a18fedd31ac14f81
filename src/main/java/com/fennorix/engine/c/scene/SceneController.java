/*
 * Base stage controller for script-driven scenes. onEnter caches the scene context's script
 * runner, update uses it every frame and freeResources drops it, so onEnter must come before
 * update.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptRunner;
import com.fennorix.engine.scene.ScriptSystem;

public class SceneController extends Stage{
	private Conduct controller;
	private ScriptRunner runner;
	
	@Override
	public final void onLeave() {
	}

	@Override
	public void freeResources() {
		controller = null;
		runner = null;
	}

	@Override
	public void onEnter() {
		runner = scene.getContext().getScriptRunner();
	}
	
	@Override
	public void update() {
		// While the scene is shaking, update skips both the frame update and the script advance.
		if(scene.isNotShaking()){

			scene.updateFrame();
			
			// once the script runner reports a change, switch the script system back
			if(runner.advance()){
				ScriptSystem system = ScriptSystem.getInstance();
				system.switchScene(system.savedScene);
			}
		}
	}
}
