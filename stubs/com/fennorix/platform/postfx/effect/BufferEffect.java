// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.effect;

public final class BufferEffect extends PostEffect {
	public final int width, height;
	public int resets;

	public BufferEffect(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void reset() {
		resets++;
	}
}
