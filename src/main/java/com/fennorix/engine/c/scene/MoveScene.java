/*
 * Runs a ScreenFade as a scene. setup configures the fade's mode and view size, and onEnter starts
 * it. draw renders only the fade, and update falls back to the base update once tick returns
 * false. setup must run before onEnter.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.animation.ScreenFade;

public class MoveScene extends SceneController {

	private ScreenFade fade;

	@Override
	public final void onEnter() {
		super.onEnter();
		fade.start();
	}

	@Override
	public final void draw(Graphics g) {
		fade.render(g);
	}

	public final void setup(ScreenFade fader, byte mode, short viewWidth,
			short viewHeight) {
		this.fade = fader;
		this.fade.setFade(mode, viewWidth, viewHeight);
	}

	@Override
	public final void update() {
		if (!fade.tick()) {
			super.update();
		}
	}
}
