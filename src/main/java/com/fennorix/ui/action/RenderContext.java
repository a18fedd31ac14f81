package com.fennorix.ui.action;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.base.geom.shape.Rect;

public class RenderContext implements Stoppable {
	private Rect clipRectangle = new Rect();
	private Graphics graphics;

	public final void setClipRectangle(int left, int top, int right, int bottom) {
		clipRectangle.x = left;
		clipRectangle.y = top;
		clipRectangle.width = right;
		clipRectangle.height = bottom;
	}

	public final void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public Rect getClipRectangle() {
		return clipRectangle;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public final void stop2() {
		clipRectangle = null;
	}

}
