/*
 * Sprite player that also tracks a frame position, a start index, a short data value, a finished
 * flag and a completion callback that the frame handlers read.
 */
package com.fennorix.ui.action;

import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpritePlayer;

public final class AnimationState extends SpritePlayer {
	/**
	 * Starts at -1; setup and setData reset it to index, and AnimationFrameHandler decrements it
	 * directly.
	 */
	public int frame = -1;
	private int index = -1;
	private short data;
	private boolean finished = false;
	private EventCallback callback;

	public AnimationState(SpriteArchive draw) {
		super(draw);
	}

	public final void setup(int frame, boolean finished, EventCallback callback) {
		this.frame = this.index = frame;
		this.callback = callback;
		this.finished = finished;
	}

	public final void setData(short data) {
		this.data = data;
		// Changing data rewinds frame to the index given in setup.
		this.frame = index;
	}

	public final short getData() {
		return data;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final EventCallback getCallback() {
		return callback;
	}

	public final int getIndex() {
		return index;
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		// With the callback dropped, the frame handlers no longer fire selection events for this
		// state.
		callback = null;
	}
}
