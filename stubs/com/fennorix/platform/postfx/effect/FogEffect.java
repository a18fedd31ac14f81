// Stand-in for the renderer's post-processing shader passes (outside code): keeps the settings, draws nothing.
package com.fennorix.platform.postfx.effect;

public final class FogEffect extends PostEffect {
	public final int width, height;
	public float density, startDistance, endDistance, heightFactor, opacity, offset;
	public int colorMode;

	public FogEffect(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setDensity(float v) {
		density = v;
	}

	public void setStartDistance(float v) {
		startDistance = v;
	}

	public void setEndDistance(float v) {
		endDistance = v;
	}

	public void setHeightFactor(float v) {
		heightFactor = v;
	}

	public void setOpacity(float v) {
		opacity = v;
	}

	public void setColorMode(int v) {
		colorMode = v;
	}

	public void setOffset(float v) {
		offset = v;
	}
}
