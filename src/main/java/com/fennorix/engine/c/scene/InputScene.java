package com.fennorix.engine.c.scene;

import com.fennorix.core.graphics.Font;
import com.fennorix.platform.resource.BitmapFontManager;

/**
 * Base for the dialog scenes: keeps the sprites updating unless paused and
 * holds the font used to measure and draw text.
 */
public abstract class InputScene extends DialogSceneController {

	private boolean paused;

	protected Font textRenderer = BitmapFontManager.getInstance();

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void update() {
		// While paused, neither sprites nor the draw list advance; TextScene.update calls this
		// before its key check.
		if (!paused) {
			scene.tickSprites();
			scene.rebuildDrawList();
		}
	}

	@Override
	public void freeResources() {
		super.freeResources();
		textRenderer = null;
	}
}
