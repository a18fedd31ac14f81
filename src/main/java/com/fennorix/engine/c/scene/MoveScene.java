package com.fennorix.engine.c.scene;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.animation.ScreenFade;

public class MoveScene extends SceneController {

	private ScreenFade mover;

	@Override
	public final void onEnter() {
		super.onEnter();
		mover.start();
	}

	@Override
	public final void draw(Graphics g) {
		mover.render(g);
	}

	public final void setup(ScreenFade fader, byte mode, short viewWidth,
			short viewHeight) {
		this.mover = fader;
		this.mover.setFade(mode, viewWidth, viewHeight);
	}

	@Override
	public final void update() {
		if (!mover.tick()) {
			super.update();
		}
	}
}
