package com.fennorix.engine.c.scene;

import com.fennorix.engine.form.ScrollDirections;
import com.fennorix.engine.form.ScrollEventHandler;

final class TextSetupListener extends ScrollEventHandler {

	final TextScene scene;

	TextSetupListener(TextScene scene) {
		super();
		this.scene = scene;
	}

	@Override
	public final void onSelect(ScrollDirections context) {
		if (context.getStartDirection() == 0 && context.getEndDirection() == 1) {

			scene.nameView.setText(scene.text);
			scene.nameView.addClickListener(scene.paintListener);
		}
	}
}
