/*
 * Callback that SpritePlayer invokes on extended frames, passing the pause flag.
 */
package com.fennorix.engine.data;

public abstract interface FrameListener {
	public abstract void onFrame(SpriteFrame frame, boolean paused);
}
