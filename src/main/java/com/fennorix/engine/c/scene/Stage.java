/*
 * Base lifecycle for a scene stage: subclasses supply onEnter, update and onLeave, and draw
 * renders the shared AnimationScene by default. setView must provide the scene before draw or any
 * subclass uses it.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.animation.AnimationScene;

public abstract class Stage implements Stoppable {

	protected AnimationScene scene;

	public abstract void onEnter();

	public abstract void onLeave();

	public abstract void update();

	public void draw(Graphics g) {
		scene.render(g);
	}

	public final void setView(AnimationScene view) {
		scene = view;
	}
}
