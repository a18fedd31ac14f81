package com.fennorix.engine.c.scene;

/**
 * Waits the given number of frames, updating the sprites, before continuing.
 */
public class DelayScene extends SceneController {

	private int frames;

	public final void setFrames(int frames) {
		this.frames = frames;
	}

	@Override
	public final void update() {
		// One frame is consumed per update; zero or a negative count goes straight to the base
		// update.
		if (this.frames > 0) {
			this.frames--;
			scene.tickSprites();
		} else {
			super.update();
		}
	}
}
