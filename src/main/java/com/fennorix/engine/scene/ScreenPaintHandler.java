/*
 * Render callback that passes the sender and render context straight to gamePaint, the same path
 * RepaintHandler takes.
 */
package com.fennorix.engine.scene;

import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.action.RenderContextCallback;

final class ScreenPaintHandler extends RenderContextCallback {
	@Override
	public final void handle(Object g, RenderContext graphics) {
		this.owner.gamePaint(g, graphics);
	}

	ScreenPaintHandler(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
