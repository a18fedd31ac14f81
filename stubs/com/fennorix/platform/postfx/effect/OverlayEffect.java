// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
// Zoom / radial blur around an origin.
package com.fennorix.platform.postfx.effect;

public final class OverlayEffect extends PostEffect {
	public final int width, height;
	public final byte quality;
	public float scale = 1F;
	public float offset;
	public int originX, originY;

	public OverlayEffect(int width, int height) {
		this(width, height, (byte) 0);
	}

	public OverlayEffect(int width, int height, byte quality) {
		this.width = width;
		this.height = height;
		this.quality = quality;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}
}
