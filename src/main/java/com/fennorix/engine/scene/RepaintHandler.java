/*
 * Render callback that passes each paint request, with its sender and render context, to the
 * engine's gamePaint.
 */
package com.fennorix.engine.scene;

import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.action.RenderContextCallback;

final class RepaintHandler extends RenderContextCallback {
	@Override
	public final void handle(Object o, RenderContext g) {
		this.owner.gamePaint(o, g);
	}

	RepaintHandler(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
