// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.effect;

public final class LightEffect extends PostEffect {
	public final int width, height;
	public float intensity, angle, range, speed, offsetX, offsetY;
	public int red, green, blue;

	public LightEffect(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setIntensity(float v) {
		intensity = v;
	}

	public void setColor(int r, int g, int b) {
		red = r;
		green = g;
		blue = b;
	}

	public void setAngle(float v) {
		angle = v;
	}

	public void setRange(float v) {
		range = v;
	}

	public void setSpeed(float v) {
		speed = v;
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}
}
