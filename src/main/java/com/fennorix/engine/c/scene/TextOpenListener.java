/*
 * State-change handler on TextScene's window. Each change from direction 0 to 1 adds another
 * TextPaintOnceListener to the window, which draws the speaker name and text lines.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.form.ScrollDirections;
import com.fennorix.engine.form.ScrollEventHandler;

final class TextOpenListener extends ScrollEventHandler {

	final TextScene scene;

	TextOpenListener(TextScene scene) {
		super();
		this.scene = scene;
	}

	@Override
	public final void onStateChanged(ScrollDirections change) {
		if (change.getStartDirection() == 0 && change.getEndDirection() == 1) {

			scene.window.addInputListener(new TextPaintOnceListener(this));
		}
	}
}
