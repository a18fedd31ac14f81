/*
 * Base controller for dialog scenes, with a helper that makes closing a given form switch the
 * script system's scene.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.engine.form.Form;

public class DialogSceneController extends SceneController {

	public final void attachCloseListener(final Form form) {
	    form.addClosingHandler(new DialogCloseListener(this));
	}
}
