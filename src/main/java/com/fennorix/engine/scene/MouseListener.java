/*
 * Copies the x, y and mouse type of each mouse event into the engine's shared buffer, replacing
 * the position stored there before.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.form.MouseTarget;
import com.fennorix.ui.action.MouseEvent;

final class MouseListener implements MouseTarget {
	@Override
	public final void handleMouse(MouseEvent event) {
		this.owner.buffer.setPositionAndType(event.getX(), event.getY(),
				event.getMouseType());
	}

	MouseListener(GameEngine engine) {
		this.owner = engine;
	}

	final GameEngine owner;
}
