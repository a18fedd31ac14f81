/*
 * Position tween state: start and end points, a per-unit step, a duration, an elapsed count and a
 * completion callback.
 */
package com.fennorix.ui.action;

import com.fennorix.base.control.Stoppable;

public final class PositionTween implements Stoppable {
	public float startX;
	public float startY;
	public float stepX;
	public float stepY;
	public int duration;

	public int elapsed = 0;

	public int endX;
	public int endY;

	public EventCallback callback;

	public PositionTween(int startX, int startY, int endX, int endY,
			int duration, EventCallback callback) {
		this.duration = duration;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.callback = callback;

		// The step is distance over duration; for example, 0 to 100 over 20 gives 5.0 per unit.
		stepX = (float) (endX - startX) / (float) duration;
		stepY = (float) (endY - startY) / (float) duration;
	}

	@Override
	public final void freeResources() {
		// Clears elapsed and the callback but keeps the coordinates and steps.
		elapsed = 0;
		callback = null;

	}
}
