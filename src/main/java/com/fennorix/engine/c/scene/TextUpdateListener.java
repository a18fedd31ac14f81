/*
 * Mouse callback shared by TextScene's controls; each click advances the text by two lines, or
 * closes the dialog after the last ones.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class TextUpdateListener extends MouseEventListener {

	final TextScene scene;

	TextUpdateListener(TextScene scene) {
		super();
		this.scene = scene;
	}

	@Override
	public final void handle(Object sender, MouseEvent args) {
		scene.advance();
	}
}
