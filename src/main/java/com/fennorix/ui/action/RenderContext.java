/*
 * Per-paint context carrying the Graphics target and a reusable clip rectangle that render
 * handlers read.
 */
package com.fennorix.ui.action;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.base.geom.shape.Rect;

public class RenderContext implements Stoppable {
	private Rect clipRectangle = new Rect();
	private Graphics graphics;

	/**
	 * Writes into the existing Rect instead of allocating a new one.
	 */
	public final void setClipRectangle(int x, int y, int width, int height) {
		clipRectangle.x = x;
		clipRectangle.y = y;
		clipRectangle.width = width;
		clipRectangle.height = height;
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
	public final void freeResources() {
		// The clip is null after this, so setClipRectangle must not be called again; graphics is
		// kept.
		clipRectangle = null;
	}

}
