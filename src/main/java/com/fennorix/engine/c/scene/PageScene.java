/*
 * Default stage that only advances the animation scene one frame per update. On leaving, it clears
 * the scene's flags and disables whichever of the ticker's two overlays exist. The ticker is
 * captured at construction, so freeResources must not run before onLeave.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.scene.ScriptSystem;

public class PageScene extends Stage {

	private PostFxScreen screen;

	public PageScene() {
		super();
		screen = ScriptSystem.getInstance().getTicker();
	}

	@Override
	public final void onEnter() {
	}

	@Override
	public final void update() {
		scene.updateFrame();
	}

	@Override
	public final void onLeave() {
		scene.clearFlags();
		if (screen.overlay != null) {
			screen.overlay.setEnabled(false);
		}
		if (screen.secondaryOverlay != null) {
			screen.secondaryOverlay.setEnabled(false);
		}
	}

	@Override
	public final void freeResources() {
		screen = null;
	}
}
