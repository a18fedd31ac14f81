package com.fennorix.engine.data.model.paint;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.ui.action.AnimatedDrawable;
import com.fennorix.ui.action.AnimationState;

// Something a control can paint with its own animation state (actors as portraits);
// drawAnimated can draw the base animation instead of the current one.
public interface ModelPainter extends AnimatedDrawable {
	void drawAnimated(Graphics g, AnimationState state, int x, int y, float scaleX, float scaleY,
			boolean useBaseAnimation);
}
