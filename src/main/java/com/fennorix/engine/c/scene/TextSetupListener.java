/*
 * State-change handler on the name view. On a change from direction 0 to 1, it shows the speaker
 * name and makes clicks on the name view advance the text through the scene's shared listener.
 */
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
	public final void onStateChanged(ScrollDirections change) {
		if (change.getStartDirection() == 0 && change.getEndDirection() == 1) {

			scene.nameView.setText(scene.text);
			scene.nameView.addClickListener(scene.clickListener);
		}
	}
}
