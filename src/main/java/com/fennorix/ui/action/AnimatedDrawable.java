/*
 * Contract for drawing an AnimationState at a position with fractional percentages, and for
 * reporting load state and archive.
 */
package com.fennorix.ui.action;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.data.SpriteArchive;

public interface AnimatedDrawable {
	void draw(Graphics canvas, AnimationState anim, int left, int top,
			float percentX, float percentY);

	boolean isLoaded();

	SpriteArchive getStyle();

}
