/*
 * Single-value tween state: start, end, per-unit step, duration, elapsed count, a looping flag and
 * a completion callback.
 */
package com.fennorix.ui.action;

import com.fennorix.base.control.Stoppable;

public final class ValueTween implements Stoppable {
	public float start;
	public float step;
	public int duration;

	public int elapsed = 0;

	public int end;
	public EventCallback callback;

	public boolean looping;

	public ValueTween(int start, int end, int duration, boolean looping,
			EventCallback callback) {
		this.duration = duration;
		this.start = start;
		this.end = end;
		this.callback = callback;
		this.looping = looping;

		// For example, 10 to 40 over 6 gives a step of 5.0.
		step = (float) (end - start) / (float) duration;
	}

	@Override
	public final void freeResources() {
		elapsed = 0;
		callback = null;
	}
}
