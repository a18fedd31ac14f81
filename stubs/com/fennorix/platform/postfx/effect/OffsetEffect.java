// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.effect;

public final class OffsetEffect extends PostEffect {
	public final int width, height;
	public float x, y;

	public OffsetEffect(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setX(float v) {
		x = v;
	}

	public void setY(float v) {
		y = v;
	}
}
